/*
 * Callback invoked when navigation reaches the end of a collection.
 */
package com.syranix.quotes.shared.listeners;

public interface OnEndOfCollectionListener {

    void onEndOfCollection();
}
