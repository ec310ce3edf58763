/*
 * Callback pair for an update attempt: success carries the response code, and error carries
 * nothing.
 */
package com.syranix.verdadoreto.helpers.listeners;

public interface UpdateListener {
	public void onUpdateSuccess(int responseCode);
	public void onUpdateError();
}
