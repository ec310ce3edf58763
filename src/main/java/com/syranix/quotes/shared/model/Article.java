/*
 * Holder for one article of a collection, filled by setters from the data layer.
 * QuotesApp.loadActiveCollection() attaches the owning collection and appends tags. The copy
 * constructor gives a second view of the same article that shares its mutable parts. Media names
 * are resolved to drawable names by Background.resourceNameOf(), which ImageDisplayer uses to
 * prefer a bundled image over the URL.
 */
package com.syranix.quotes.shared.model;

import java.util.ArrayList;
import java.util.List;

public class Article {

    private String id;
    private String title;
    private String text;
    private String category;
    private String type;
    private String mediaUrl;
    private String thumbUrl;
    private String updateTime;
    private int votesSum;
    private int votesCount;
    private int sentTimes;
    private User contributor;
    private Collection collection;
    /**
     * Starts empty, so addTag() and hasTag() work before any tags are loaded.
     */
    private List<String> tags = new ArrayList<String>();

    public Article() {
    }

    /**
     * Copies every field; the copy shares the collection, contributor and tags.
     */
    public Article(Article another) {
        id = another.id;
        title = another.title;
        text = another.text;
        category = another.category;
        type = another.type;
        mediaUrl = another.mediaUrl;
        thumbUrl = another.thumbUrl;
        updateTime = another.updateTime;
        votesSum = another.votesSum;
        votesCount = another.votesCount;
        sentTimes = another.sentTimes;
        contributor = another.contributor;
        collection = another.collection;
        // The list reference is shared, not copied, so addTag() on the copy also changes the
        // original.
        tags = another.tags;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean hasText() {
        // Null and "" give false; a string of only spaces still gives true.
        return text != null && !text.equals("");
    }

    /**
     * Returns the raw text unchanged, without any formatting.
     */
    public CharSequence getFormattedText() {
        return text;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * "T" for a text article, "I" for an image article.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * The drawable name of the media: its file name without extension, e.g. "img/foto_1.jpg"
     * gives "foto_1"; null without media.
     */
    public String getMediaResourceName() {
        // A leading dot is not treated as an extension: "img/.hidden" gives ".hidden", and
        // "img/foto" gives "foto".
        return Background.resourceNameOf(mediaUrl);
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setVotesSum(int votesSum) {
        this.votesSum = votesSum;
    }

    public void setVotesCount(int votesCount) {
        this.votesCount = votesCount;
    }

    public void setSentTimes(int sentTimes) {
        this.sentTimes = sentTimes;
    }

    public void setContributor(User contributor) {
        this.contributor = contributor;
    }

    public Collection getCollection() {
        return collection;
    }

    public void setCollection(Collection collection) {
        this.collection = collection;
    }

    public void addTag(String tag) {
        // Duplicates are kept; adding "love" twice stores it twice.
        tags.add(tag);
    }

    public boolean hasTag(String tag) {
        // Exact, case-sensitive match: "Love" does not match "love".
        return tags.contains(tag);
    }
}
