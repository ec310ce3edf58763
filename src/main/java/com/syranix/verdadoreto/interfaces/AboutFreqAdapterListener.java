package com.syranix.verdadoreto.interfaces;

/**
 * Reports a tapped frequency row with its freq value and sleep flag.
 */
public interface AboutFreqAdapterListener {
	public void onItemAboutFreqClicked(int freq, boolean sleep);
}
