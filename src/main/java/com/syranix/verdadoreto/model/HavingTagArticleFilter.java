/*
 * Keeps articles that carry the given tag. A null article is rejected, and the tag check is
 * delegated to Article.hasTag.
 */
package com.syranix.verdadoreto.model;

import com.syranix.quotes.shared.model.Article;

public class HavingTagArticleFilter extends ArticleFilter{
	protected String tag;
	
	public HavingTagArticleFilter(String aTag) {
		tag = aTag;
	}
	
	@Override
	public boolean filter(Article anArticle) {
		return anArticle == null ? false : anArticle.hasTag(tag);
	}

}
