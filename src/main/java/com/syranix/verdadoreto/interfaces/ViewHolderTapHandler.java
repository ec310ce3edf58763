/*
 * Callback that receives the RecyclerView.ViewHolder whose view was tapped.
 */
package com.syranix.verdadoreto.interfaces;

import android.support.v7.widget.RecyclerView;

public interface ViewHolderTapHandler {
	public void onViewHolderTap(RecyclerView.ViewHolder viewHolder);
}
