/*
 * Predicate over an Article; VRFilterExecutor keeps an article only while every filter returns
 * true.
 */
package com.syranix.verdadoreto.model;

import com.syranix.quotes.shared.model.Article;

public abstract class ArticleFilter {

	public abstract boolean filter(Article anArticle);
}
