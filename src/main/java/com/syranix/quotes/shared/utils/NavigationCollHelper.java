package com.syranix.quotes.shared.utils;

import com.syranix.quotes.shared.model.Article;

/**
 * How the game screen positions itself in the collection: "nav_chronological" (from the start,
 * the default), "nav_to_last_read" (at the last-read pointer) or "nav_to_selected" (at the
 * selected article).
 */
public class NavigationCollHelper {

    private String navigationType = "nav_chronological";
    private String selectedArticleId;
    private Article activeArticle;
    // The update time of the last article read.
    private String lastReadPointer;

    public String getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    public String getSelectedArticleId() {
        return selectedArticleId;
    }

    public void setSelectedArticleId(String selectedArticleId) {
        this.selectedArticleId = selectedArticleId;
    }

    public void setActiveArticle(Article activeArticle) {
        this.activeArticle = activeArticle;
    }

    public String getLastReadPointer() {
        return lastReadPointer;
    }

    public void setLastReadPointer(String lastReadPointer) {
        this.lastReadPointer = lastReadPointer;
    }
}
