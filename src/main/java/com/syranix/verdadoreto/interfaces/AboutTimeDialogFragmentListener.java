/*
 * Callback with no arguments, signalling that the time chosen in the dialog has changed.
 */
package com.syranix.verdadoreto.interfaces;

public interface AboutTimeDialogFragmentListener {
	public void onTimeChanged();
}
