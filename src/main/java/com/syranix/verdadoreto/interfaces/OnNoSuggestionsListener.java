/*
 * Single callback with no arguments; AsyncAdapterListener also declares a method with the same
 * signature.
 */
package com.syranix.verdadoreto.interfaces;

public interface OnNoSuggestionsListener {
	public void onNoSuggestions();
}
