/*
 * Keeps one process-wide theme name and its loaded ThemeProperties in static fields, and builds
 * article views that use those properties. Calling setActiveTheme stores the name and then reads a
 * properties asset named after it. If that asset can't be opened, it falls back to the light
 * theme's file. Until a load succeeds, getActiveThemeProperties and getArticleView see null
 * properties.
 */
package com.syranix.verdadoreto.themes;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.syranix.quotes.shared.themes.ThemeProperties;
import com.syranix.verdadoreto.interfaces.ArticleViewListener;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.views.ArticleView;
import com.syranix.verdadoreto.views.TextArticleView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ThemeFactory {
	
	/**
	 * Holds the name as requested. After a fallback it still holds the requested name even though
	 * the light properties were loaded.
	 */
	private static String activeTheme = null;
	/**
	 * Shared by every view that getArticleView builds. It is replaced only when a file opens
	 * successfully.
	 */
	private static ThemeProperties themeProperties = null;
	
	public static String getActiveTheme() {
		return activeTheme;
	}
	
	public static void setActiveTheme(Context context, String theme) {
		ThemeFactory.activeTheme = theme;
		loadPropertiesForActiveTheme(context, theme);
	}
	
	public static ArticleView getArticleView(Context context, VRArticle article, 
			int adsHeightDpis, ArticleViewListener articleViewListener) {
		
		// Always builds a TextArticleView, whatever the theme, and passes the properties as they
		// stand at call time.
		ArticleView articleView = new TextArticleView(context, article, themeProperties, adsHeightDpis, articleViewListener);
		
		return articleView;
	}
	
	public static ThemeProperties getActiveThemeProperties() {
		return themeProperties;
	}
	
	private static void loadPropertiesForActiveTheme(Context context, String theme) {
		// Checks the stored name, not the argument. So the recursive LIGHT fallback still runs as
		// long as a theme was set.
		if (activeTheme!=null) {
			Resources resources = context.getResources();
			AssetManager assetManager = resources.getAssets();
			// Locale.ENGLISH keeps the lowercase file name the same on every device locale. For
			// example, "Dark" becomes theme_dark.properties.
			String themePropsFilename = "theme_"+theme.toLowerCase(Locale.ENGLISH)+".properties";
			
			// Open property file with the light theme as a fallback.
			try (InputStream inputStream = assetManager.open(themePropsFilename)) {
				themeProperties = new ThemeProperties();
				themeProperties.load(inputStream);
				
				System.out.println("The theme properties are now loaded");
				System.out.println("properties: "+themeProperties);
				
			} catch (IOException e) {
				System.err.println("Failed to open theme property file: "+themePropsFilename+" falling back to light");
				e.printStackTrace();
				// Stops the recursion: if the light file itself fails, nothing more is tried and
				// the old properties stay.
				if (!themePropsFilename.equals("theme_light.properties")) {
					loadPropertiesForActiveTheme(context, "LIGHT");
				}
			}
		}
	}
}
