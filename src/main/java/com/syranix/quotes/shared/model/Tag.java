/*
 * loadActiveCollection() matches getQuoteId() against article ids and adds getTag() to the
 * matching article. The app id is stored, but nothing here reads it.
 */
package com.syranix.quotes.shared.model;

/**
 * One tag of one article (quote) of an app.
 */
public class Tag {

    private String appId;
    private String quoteId;
    private String tag;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
