/*
 * Callback with no arguments, invoked once notifications have been generated.
 */
package com.syranix.verdadoreto.helpers.listeners;

public interface GenerateNotifsListener {
	public void onNotifsGenerated();
}
