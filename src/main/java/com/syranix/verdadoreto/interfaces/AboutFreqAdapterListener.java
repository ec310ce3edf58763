package com.syranix.verdadoreto.interfaces;

/**
 * Reports a tapped frequency row with its position and its new checked state.
 */
public interface AboutFreqAdapterListener {
	public void onItemAboutFreqClicked(int position, boolean isChecked);
}
