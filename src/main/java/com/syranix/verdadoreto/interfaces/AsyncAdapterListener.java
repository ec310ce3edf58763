/*
 * Declares the three ArticleViewListener tap callbacks plus onNoSuggestions, without extending
 * either interface that also declares them.
 */
package com.syranix.verdadoreto.interfaces;

import com.syranix.verdadoreto.model.VRArticle;

public interface AsyncAdapterListener {
	public void onWhatsAppShareTap(VRArticle article);
	
	public void onFacebookShareTap(VRArticle article);
	
	public void onNextTap();
	
	public void onNoSuggestions();

}
