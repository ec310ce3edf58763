/*
 * Abstract source of a collection's data, keyed by app id. Each app supplies its own
 * implementation and assigns it in QuotesApp.setDataAccessLayer(). loadActiveCollection() calls
 * getCollection, getCollectionArticles, getTagsByArticle and getBackgroundsBySetName in that order
 * to build the active collection.
 */
package com.syranix.quotes.shared.data;

import android.content.Context;

import com.syranix.quotes.shared.model.Answer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Background;
import com.syranix.quotes.shared.model.Collection;
import com.syranix.quotes.shared.model.Tag;

import java.util.List;

/**
 * Source of the collections and their content; each app supplies its own.
 */
public abstract class DataAccessLayer {

    public abstract Collection getCollection(Context context, String appId);

    public abstract List<Background> getBackgroundsBySetName(Context context, String setName);

    public abstract List<Article> getCollectionArticles(Context context, String appId);

    public abstract List<Answer> getCollectionAnswers(Context context, String appId);

    public abstract List<String> getCollectionTags(Context context, String appId);

    /**
     * Returns one Tag per article-tag pair. Callers match each Tag to its article by quote id.
     */
    public abstract List<Tag> getTagsByArticle(Context context, String appId);
}
