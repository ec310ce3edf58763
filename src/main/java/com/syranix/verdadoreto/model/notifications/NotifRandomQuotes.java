/*
 * Models one pending notification and persists it in SharedPreferences under ten keys, each
 * prefixed with the app's package name, such as "<package>_NOTIF_TITLE". An instance is filled
 * either from an Article, which always sets the collection type, or by loadNotif reading back what
 * saveNotif wrote; deleteNotif clears the same keys. isANotifValid checks the minimum content, and
 * the type decides which Activity a tap opens and whether it needs extras. The three persistence
 * methods must keep identical key strings, or values are lost or left behind.
 */
package com.syranix.verdadoreto.model.notifications;

import android.app.Activity;
import android.content.SharedPreferences;

import com.syranix.quotes.shared.model.Article;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.screens.RandomQuotesStandAlone;
import com.syranix.verdadoreto.screens.SplashScreenStandAlone;

public class NotifRandomQuotes {
    private String mAppId;
    private int mResIconId;
    private String mArticleId;
    private String mArticleType;
    private String mTitle;
    private String mText;
    private String mMediaResName;
    private String mThumbUrl;
    private String mMediaUrl;

    private NotifType mType;

    /**
     * Stored by name: saveNotif writes toString(), which is the constant's name, and
     * getTypeByString reads it back.
     */
    public enum NotifType {
        collection, generic;

        /**
         * Matches by exact, case-sensitive name, so any other string such as "Collection" yields
         * null; a null argument throws NullPointerException on the equals call.
         */
        public static NotifType getTypeByString(String string) {
            if (string.equals(collection.toString())) {
                return collection;
            } else if (string.equals(generic.toString())) {
                return generic;
            } else {
                return null;
            }
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }

    /**
     * Leaves every string field and the type null and the icon id 0, so the object fails
     * isANotifValid until loadNotif or the setters fill it.
     */
    public NotifRandomQuotes() {

    }

    public NotifRandomQuotes(String anAppId, int aResIconId, String anArticleId, String aArticleType, String aTitle, String aText, String aMediaResName, String aThumbUrl, String aMediaUrl, NotifType aType) {
        this.mAppId = anAppId;
        this.mResIconId = aResIconId;
        this.mArticleId =anArticleId;
        this.mArticleType = aArticleType;
        this.mTitle = aTitle;
        this.mText = aText;
        this.mMediaResName = aMediaResName;
        this.mThumbUrl = aThumbUrl;
        this.mMediaUrl = aMediaUrl;
        this.mType = aType;
    }

    /**
     * Takes the app id and title from the article's collection and always sets the collection
     * type, so a tap opens RandomQuotesStandAlone with extras.
     */
    public NotifRandomQuotes(Article anArticle, int aResIconId) {
        this.mAppId = anArticle.getCollection().getId();
        this.mResIconId = aResIconId;
        this.mArticleId = anArticle.getId();
        this.mArticleType = anArticle.getType();
        this.mTitle = anArticle.getCollection().getTitle();
        // Carriage returns are stripped so only line feeds remain, e.g. "a\r\nb" becomes "a\nb".
        this.mText = anArticle.getText().replaceAll("\\r", "");
        this.mMediaResName = anArticle.getMediaResourceName();
        this.mMediaUrl = anArticle.getMediaUrl();
        this.mThumbUrl = anArticle.getThumbUrl();
        this.mType = NotifType.collection;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setAppId(String anAppId) {
        this.mAppId = anAppId;
    }

    public int getResIconId() {
        return mResIconId;
    }

    public void setResIconId(int anIconId) {
        this.mResIconId = anIconId;
    }

    public String getArticleId() {
        return mArticleId;
    }

    public void setArticleId(String anArticleId) {
        this.mArticleId = anArticleId;
    }

    public String getArticleType() {
        return mArticleType;
    }

    public void setArticleType(String anArticleType) {
        this.mArticleType = anArticleType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String aTitle) {
        this.mTitle = aTitle;
    }

    public String getText() {
        return mText;
    }

    public void setText(String aText) {
        this.mText = aText;
    }

    /**
     * True only for a non-null, non-empty name; null and "" both count as having no media
     * resource.
     */
    public boolean hasMediaResName(){
        return this.getMediaResName()!=null && !this.getMediaResName().equals("");
    }

    public String getMediaResName() {
        return mMediaResName;
    }

    public void setMediaResName(String aMediaResName) {
        this.mMediaResName = aMediaResName;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public void setThumbUrl(String aThumbUrl) {
        this.mThumbUrl = aThumbUrl;
    }

    public String getMediaUrl() {
        return mMediaUrl;
    }

    public void setMediaUrl(String aMediaUrl) {
        this.mMediaUrl = aMediaUrl;
    }

    public NotifType getType() {
        return mType;
    }

    public void setType(NotifType aType) {
        this.mType = aType;
    }

    /**
     * Only the collection type opens RandomQuotesStandAlone; generic and a null type, which
     * loadNotif can produce from an unknown stored name, both go to SplashScreenStandAlone.
     */
    public Class<? extends Activity> getToActivity(){
        return (getType() == NotifType.collection) ? RandomQuotesStandAlone.class : SplashScreenStandAlone.class;
    }

    /**
     * Mirrors getToActivity: extras are needed only when the target is the collection screen.
     */
    public boolean toActivityNeedsExtras(){
        return (getType() == NotifType.collection);
    }

    /**
     * Requires a non-empty title and a positive icon id; text must be non-empty only when the
     * article type is "T". For example, type "T" with text "" fails, while type "I" or a null type
     * with null text passes.
     */
    public static boolean isANotifValid(NotifRandomQuotes aNotif) {
        if (aNotif.getTitle() != null &&
                !aNotif.getTitle().equals("") &&
                aNotif.getResIconId() > 0 &&
                (aNotif.getArticleType() == null ||
                        !aNotif.getArticleType().equals("T") ||
                        (aNotif.getText() != null && !aNotif.getText().equals("")))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Overwrites every field of this instance and returns it for chaining; absent keys give null
     * strings, the app's default notification icon and the generic type.
     */
    public NotifRandomQuotes loadNotif(SharedPreferences preferences) {
        StandAloneApp app = StandAloneApp.getInstance();
        String appPackageName = StandAloneApp.getContext().getPackageName();
        this.setAppId(preferences.getString(appPackageName + "_NOTIF_APPID", null));
        this.setResIconId(preferences.getInt(appPackageName + "_NOTIF_ICON_ID", app.getAppNotifResIconId()));
        this.setArticleId(preferences.getString(appPackageName + "_NOTIF_ARTICLEID", null));
        this.setArticleType(preferences.getString(appPackageName + "_NOTIF_ARTICLETYPE", null));
        this.setTitle(preferences.getString(appPackageName + "_NOTIF_TITLE", null));
        this.setText(preferences.getString(appPackageName + "_NOTIF_TEXT", null));
        this.setMediaResName(preferences.getString(appPackageName + "_NOTIF_MEDIARESNAME", null));
        this.setThumbUrl(preferences.getString(appPackageName + "_NOTIF_THUMBURL", null));
        this.setMediaUrl(preferences.getString(appPackageName + "_NOTIF_MEDIAURL", null));
        // A stored name that getTypeByString does not recognize leaves the type null rather than
        // generic.
        this.setType(NotifType.getTypeByString(preferences.getString(appPackageName + "_NOTIF_TYPE", NotifType.generic.toString())));
        return this;
    }

    /**
     * Removes exactly the keys saveNotif writes, in one commit that blocks until the change is
     * written.
     */
    public void deleteNotif(SharedPreferences preferences) {
        String appPackageName = StandAloneApp.getContext().getPackageName();
        SharedPreferences.Editor editPrefs = preferences.edit();
        editPrefs.remove(appPackageName + "_NOTIF_APPID");
        editPrefs.remove(appPackageName + "_NOTIF_ICON_ID");
        editPrefs.remove(appPackageName + "_NOTIF_ARTICLEID");
        editPrefs.remove(appPackageName + "_NOTIF_ARTICLETYPE");
        editPrefs.remove(appPackageName + "_NOTIF_TITLE");
        editPrefs.remove(appPackageName + "_NOTIF_TEXT");
        editPrefs.remove(appPackageName + "_NOTIF_MEDIARESNAME");
        editPrefs.remove(appPackageName + "_NOTIF_THUMBURL");
        editPrefs.remove(appPackageName + "_NOTIF_MEDIAURL");
        editPrefs.remove(appPackageName + "_NOTIF_TYPE");
        editPrefs.commit();
    }

    /**
     * Writes all ten fields in one synchronous commit; the type must be set, since its toString()
     * is called. Null strings given to putString remove those keys, which loadNotif then reads
     * back as null.
     */
    public void saveNotif(SharedPreferences preferences) {
        String appPackageName = StandAloneApp.getContext().getPackageName();
        SharedPreferences.Editor editPrefs = preferences.edit();
        editPrefs.putString(appPackageName + "_NOTIF_APPID", this.getAppId());
        editPrefs.putInt(appPackageName + "_NOTIF_ICON_ID", this.getResIconId());
        editPrefs.putString(appPackageName + "_NOTIF_ARTICLEID", this.getArticleId());
        editPrefs.putString(appPackageName + "_NOTIF_ARTICLETYPE", this.getArticleType());
        editPrefs.putString(appPackageName + "_NOTIF_TITLE", this.getTitle());
        editPrefs.putString(appPackageName + "_NOTIF_TEXT", this.getText());
        editPrefs.putString(appPackageName + "_NOTIF_MEDIARESNAME", this.getMediaResName());
        editPrefs.putString(appPackageName + "_NOTIF_THUMBURL", this.getThumbUrl());
        editPrefs.putString(appPackageName + "_NOTIF_MEDIAURL", this.getMediaUrl());
        editPrefs.putString(appPackageName + "_NOTIF_TYPE", this.getType().toString());
        editPrefs.commit();
    }
}
