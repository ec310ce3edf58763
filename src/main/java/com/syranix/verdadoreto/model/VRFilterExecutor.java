/*
 * Holds an ordered list of ArticleFilters and turns a list of Articles into the VRArticles that
 * pass every filter and whose text parses into both parts. Filters accumulate until clearFilters
 * is called. With no filters, an article only needs to parse to be kept.
 */
package com.syranix.verdadoreto.model;

import com.syranix.quotes.shared.model.Article;

import java.util.ArrayList;
import java.util.List;

public class VRFilterExecutor {
	protected List<ArticleFilter> filters = new ArrayList<ArticleFilter>();

	public void addFilter(ArticleFilter filter) {
		filters.add(filter);
	}

	public void clearFilters() {
		filters.clear();
	}
	
	public List<VRArticle> executeFilter(List<Article> allArticles) {
		List<VRArticle> resultList = new ArrayList<VRArticle>();
		boolean isIncluded = true;
		VRArticle parsedArticle;
		for (Article anArticle : allArticles) {
			isIncluded = true;
			// Stops at the first filter that rejects, so later filters are not consulted for that
			// article.
			for (ArticleFilter filter : filters) {
				isIncluded = filter.filter(anArticle);
				if (!isIncluded) {
					break;
				}
			}
			//Un artículo de VR es válido solamente si le pude extraer
			//la VERDAD y el RETO
			if (isIncluded) {
				parsedArticle = new VRArticle(anArticle);
				if (parsedArticle.getReto() != null && parsedArticle.getVerdad()!= null) {
					resultList.add(new VRArticle(anArticle));	
				}
			}
			
		}
		return resultList;
	}
}
