/*
 * Callback with no arguments, invoked when an item in the frequency list is clicked.
 */
package com.syranix.verdadoreto.interfaces;

public interface AboutFreqFragmentListener {
	public void onListFreqItemClicked();
}
