/*
 * The same three tap callbacks, but both share callbacks receive the VRArticle being shared.
 */
package com.syranix.verdadoreto.interfaces;

import com.syranix.verdadoreto.model.VRArticle;

public interface ArticleViewListener {
	public void onWhatsAppShareTap(VRArticle article);
	
	public void onFacebookShareTap(VRArticle article);
	
	public void onNextTap();

}
