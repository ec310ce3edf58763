/*
 * Base application class that keeps the app-wide state in static fields so screens and helpers can
 * reach it without an instance. onCreate() resets the per-process flags, captures the application
 * context and preferences, then lets the subclass create the data layer and the tracker.
 * loadActiveCollection() reads the selected collection, its articles, their tags and its
 * backgrounds through that data layer. Once all of these are joined, it publishes the result as
 * activeCollection. Subclasses supply the theme, analytics label, manifest metadata and startup
 * message behaviour.
 */
package com.syranix.quotes.shared.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.syranix.quotes.shared.data.DataAccessLayer;
import com.syranix.quotes.shared.model.Article;
import com.syranix.quotes.shared.model.Collection;
import com.syranix.quotes.shared.model.Tag;
import com.syranix.quotes.shared.utils.NavigationCollHelper;
import com.syranix.quotes.shared.utils.TrackerHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base Application of the quotes apps. Its state is static, set up by onCreate() from the
 * application context.
 */
public abstract class QuotesApp extends Application {

    /**
     * Private preferences file name; the first-time post view flag is the only key stored in it
     * here.
     */
    private static final String PREFS_NAME = "QuotesAppPrefs";
    private static final String PREF_FIRST_TIME_POST_VIEW = "QUOTESAPP_FIRST_TIME_POST_VIEW";

    /**
     * Static so code without an Application reference, such as ImageDisplayer, can read it via
     * getContext(); it is null until onCreate() runs.
     */
    protected static Context context;
    protected static SharedPreferences myQuotesAppPrefs;
    protected static DataAccessLayer myDataAccessLayer;
    protected static TrackerHelper myTrackerHelper;
    /**
     * Null until loadActiveCollection() finishes; it is then replaced as a whole on each load.
     */
    protected static Collection activeCollection;

    /**
     * Set once, by the first setAppIdSelected() call, and never changed afterwards.
     */
    private static String mainAppId;
    private static String appIdSelected;
    /**
     * Starts empty and has no setter here, so getCategorySelected() returns "".
     */
    private static String categorySelected = "";
    private static NavigationCollHelper myNavigationCollHelper = new NavigationCollHelper();
    /**
     * Guards checkForStartupMessageOnce() so the startup message is checked at most once per
     * process.
     */
    private static boolean startupMessageChecked = false;

    /**
     * The context and preferences come first: opening the database in setDataAccessLayer() already
     * uses both.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // A new process: nothing is loaded or checked yet.
        activeCollection = null;
        // The statics can outlive an Application instance in the same process, so they are cleared
        // here.
        startupMessageChecked = false;
        myNavigationCollHelper = new NavigationCollHelper();
        context = getApplicationContext();
        myQuotesAppPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        setDataAccessLayer();
        setTrackerHelper();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Called from onCreate(). Nothing in this class assigns myDataAccessLayer, so the subclass
     * must do it here before anything loads data.
     */
    protected abstract void setDataAccessLayer();

    /**
     * Called from onCreate() after the data layer is set up; it should assign myTrackerHelper.
     */
    protected abstract void setTrackerHelper();

    public abstract void loadActiveTheme();

    public abstract void loadActiveTheme(Collection coll);

    protected abstract void checkForStartupMessage(Activity activity);

    public abstract String getAnalyticsLabel();

    public abstract String getManifestMetadata(String key);

    /**
     * Runs checkForStartupMessage once per process, for the first screen that asks.
     */
    public void checkForStartupMessageOnce(Activity activity) {
        if (!startupMessageChecked) {
            startupMessageChecked = true;
            checkForStartupMessage(activity);
        }
    }

    /**
     * The first id selected is the app's own (main) one.
     */
    public void setAppIdSelected(String appId) {
        // Calling setAppIdSelected("a") and then setAppIdSelected("b") gives main id "a" and
        // selected id "b".
        if (mainAppId == null)
            mainAppId = appId;
        appIdSelected = appId;
    }

    public String getAppIdSelected() {
        return appIdSelected;
    }

    protected String getMainAppId() {
        return mainAppId;
    }

    // Assumes the main collection exists, as loadActiveTheme() does.
    protected String getHashtag() {
        return myDataAccessLayer.getCollection(context, getMainAppId()).getHashTag();
    }

    protected String getAppVersionName() {
        try {
            // Returns null if the app's own package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * True only when the package manager knows the package.
     */
    protected boolean appInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public TrackerHelper getTrackerHelper() {
        return myTrackerHelper;
    }

    public DataAccessLayer getDataAccessLayer() {
        return myDataAccessLayer;
    }

    public Collection getActiveCollection() {
        return activeCollection;
    }

    /**
     * Loads the selected collection with its articles (each with its tags and collection) and its
     * background set. Runs off the UI thread.
     */
    public void loadActiveCollection() {
        String appId = getAppIdSelected();
        Collection coll = myDataAccessLayer.getCollection(context, appId);

        List<Article> articles = myDataAccessLayer.getCollectionArticles(context, appId);
        // Indexes articles by id so that each tag finds its article in one map lookup. With
        // duplicate ids, the later article wins and only it gets the tags.
        Map<String, Article> articlesById = new HashMap<String, Article>();
        for (Article article : articles) {
            article.setCollection(coll);
            articlesById.put(article.getId(), article);
        }
        for (Tag tag : myDataAccessLayer.getTagsByArticle(context, appId)) {
            Article article = articlesById.get(tag.getQuoteId());
            // Tags whose quote id matches no loaded article are skipped.
            if (article != null)
                article.addTag(tag.getTag());
        }
        coll.setArticles(articles);

        coll.setBackgrounds(myDataAccessLayer.getBackgroundsBySetName(context, coll.getBackgroundSet()));

        // Assigned last, so readers never see a collection whose articles or backgrounds are still
        // missing.
        activeCollection = coll;
    }

    public void reloadActiveCollection() {
        loadActiveCollection();
    }

    public String getCategorySelected() {
        return categorySelected;
    }

    public NavigationCollHelper getNavigationCollHelper() {
        return myNavigationCollHelper;
    }

    public boolean itsFirstTimePostView() {
        // Reads true until setFirstTimePostView() stores a value.
        return myQuotesAppPrefs.getBoolean(PREF_FIRST_TIME_POST_VIEW, true);
    }

    public void setFirstTimePostView(boolean firstTime) {
        // commit() writes synchronously and blocks until the preference is saved.
        myQuotesAppPrefs.edit().putBoolean(PREF_FIRST_TIME_POST_VIEW, firstTime).commit();
    }
}
