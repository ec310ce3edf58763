/*
 * Three tap callbacks, for the WhatsApp share, Facebook share and next buttons, with no arguments.
 */
package com.syranix.verdadoreto.interfaces;

public interface ArticleFootViewListener {
	public void onWhatsAppShareTap();
	public void onFacebookShareTap();
	public void onNextTap();
}
