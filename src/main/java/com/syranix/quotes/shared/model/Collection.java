/*
 * Holder for one app's collection: its configuration strings, owner, articles and backgrounds. The
 * data layer fills the configuration fields. QuotesApp.loadActiveCollection() then sets the
 * articles and the backgrounds of its background set. Screens read the collection through
 * QuotesApp.getActiveCollection(), pick backgrounds at random and use getBundleId() to look up
 * drawables.
 */
package com.syranix.quotes.shared.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An app's collection: its configuration, articles and backgrounds.
 */
public class Collection {

    private String id;
    private String title;
    private String theme;
    private String backgroundSet;
    private String checkoutText;
    private String hashTag;
    private String locale;
    private String facebookAppId;
    private String article;
    private String item;
    private String icon;
    private String bundleId;
    private String bundleDisplay;
    private String friendlyUrlName;
    private User owner;
    // Collections here are read from the database bundled with the app.
    private boolean local = true;

    /**
     * Both lists start empty, so getArticles() and getRandomBackground() work before anything is
     * loaded.
     */
    private List<Article> articles = new ArrayList<Article>();
    private List<Background> backgrounds = new ArrayList<Background>();

    // When this collection was loaded: a reloaded collection has a newer version.
    private long activeTimeVersion = System.currentTimeMillis();

    /**
     * A single generator shared by all collections.
     */
    private static Random random = new Random();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getBackgroundSet() {
        return backgroundSet;
    }

    public void setBackgroundSet(String backgroundSet) {
        this.backgroundSet = backgroundSet;
    }

    public void setCheckoutText(String checkoutText) {
        this.checkoutText = checkoutText;
    }

    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The package that holds the collection's drawables.
     */
    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setBundleDisplay(String bundleDisplay) {
        this.bundleDisplay = bundleDisplay;
    }

    public void setFriendlyUrlName(String friendlyUrlName) {
        this.friendlyUrlName = friendlyUrlName;
    }

    public User getOwner() {
        return owner;
    }

    public boolean isLocal() {
        return local;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        // Stores the given list reference; later changes to that list show up here.
        this.articles = articles;
    }

    public void setBackgrounds(List<Background> backgrounds) {
        this.backgrounds = backgrounds;
    }

    /**
     * One of the collection's backgrounds at random, or null when it has none.
     */
    public Background getRandomBackground() {
        if (backgrounds.isEmpty())
            return null;
        // nextInt(size) returns 0 to size-1, so with 3 backgrounds the index is 0, 1 or 2, each
        // equally likely.
        return backgrounds.get(random.nextInt(backgrounds.size()));
    }

    public long getActiveTimeVersion() {
        return activeTimeVersion;
    }
}
