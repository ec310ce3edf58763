/*
 * Maps an incoming link Uri to an Intent that opens RandomQuotesStandAlone. A lazily created
 * singleton tries its matchers in a fixed order and returns the first non-null Intent, or null
 * when none accepts the path. Each matcher tests the Uri path against its own anchored regex with
 * matches(), so the whole path, including the trailing slash, must fit. The two post matchers also
 * store the post id on the app's navigation helper as a side effect.
 */
package com.syranix.verdadoreto.model;

import android.content.Intent;
import android.net.Uri;

import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.screens.RandomQuotesStandAlone;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BrowsableURLsHandler {
    private static BrowsableURLsHandler		instance;

    /**
     * Order decides which matcher wins. Each pattern begins with a different first segment (/c/,
     * /p/ or /post/, /postWithChanges/), so no path matches more than one.
     */
    private URLMatcher[] matchers = new URLMatcher[] {new CollectionURLMatcher(),
                                                      new PostURLMatcher(), 
                                                      new PostWithChangesURLMatcher()};
    
    /**
     * Synchronized lazy creation, so concurrent first calls all share one instance.
     */
    public static synchronized BrowsableURLsHandler getInstance() {
    	if (instance == null) {
    		instance = new BrowsableURLsHandler();
    	}
    	return instance;
    }
    
	/**
	 * Returns the first non-null Intent, or null when every matcher declines.
	 */
	public Intent getRedirectIntentForURL(Uri incomingURL) {
		Intent theIntent = null;
		for (URLMatcher matcher : matchers) {
			theIntent = matcher.getIntent(incomingURL);
			if (theIntent != null) {
				break;
			}
		}
		return theIntent;
	}
	
	
	/**
	 * The base matcher declines everything. Subclasses override evalMatch and processURL, and
	 * getIntent runs processURL only after evalMatch returns true.
	 */
	class URLMatcher {
		URLMatcher(){
			
		}
		
		public Intent getIntent(Uri incomingURL) {
			return evalMatch(incomingURL) ? processURL(incomingURL) : null;
		}
		
		public boolean evalMatch(Uri incomingURL) {
			return false;
		}
		
		protected Intent processURL(Uri incomingURL) {
			return null;
		}
		
		/**
		 * Returns the text before the first dash, e.g. "123-my-title" gives "123"; a null part, or
		 * one without a dash, gives null.
		 */
		protected String getIdFromSeoFriendlyPart(String part){
			return part != null && part.indexOf("-") != -1 ? part.substring(0, part.indexOf("-")) : null;
		}
	}
	
    class CollectionURLMatcher extends URLMatcher {
    	Matcher matcher;
    	Pattern pattern;
    	
    	CollectionURLMatcher(){
    		
    	}
    	
    	private void initPattern() {
    		if (pattern == null) {
    			// matches() needs the whole path, so only paths like "/c/42/" succeed, while
    			// "/c/42" and "/c/42/extra" fail. The digit group is not read.
    			pattern = Pattern.compile("^/c/(\\d+)/", Pattern.CASE_INSENSITIVE);
    		}
    	}
    	
    	@Override 
    	public boolean evalMatch(Uri incomingURL) {
    		initPattern();
    		// Each call rebuilds the matcher from the path, so processURL does not rely on state
    		// left behind by evalMatch.
    		matcher = pattern.matcher(incomingURL.getPath());
    		return matcher.matches();
    	}
    	
    	@Override
    	protected Intent processURL(Uri incomingURL) {
    		initPattern();
    		matcher = pattern.matcher(incomingURL.getPath());
    		Intent theIntent = null;
    		if (matcher.matches()) {
    			theIntent = new Intent(StandAloneApp.getContext(), RandomQuotesStandAlone.class);
    		}
    		return theIntent;
    	}
    }
    
    class PostURLMatcher extends URLMatcher {
    	Matcher matcher;
    	Pattern pattern;
    	
    	PostURLMatcher(){
    		
    	}
    	
    	private void initPattern() {
    		if (pattern == null) {
    			// Matches digits after /p/ or /post/, then anything, then a final slash. For
    			// example, "/post/123-some-title/" matches with group 2 = "123"; group 1 holds
    			// only the prefix.
    			pattern = Pattern.compile("^/(p|post)/(\\d+).*/", Pattern.CASE_INSENSITIVE);
    		}
    	}
    	
    	@Override 
    	public boolean evalMatch(Uri incomingURL) {
    		initPattern();
    		matcher = pattern.matcher(incomingURL.getPath());
    		return matcher.matches();
    	}
    	
    	@Override
    	protected Intent processURL(Uri incomingURL) {
    		initPattern();
    		matcher = pattern.matcher(incomingURL.getPath());
    		Intent theIntent = null;
    		if (matcher.matches()) {
    			String postId = matcher.group(2);
    			// Stores the selection on the app-wide navigation helper before returning the
    			// Intent, so it is set even if the Intent is never started.
    			StandAloneApp.getInstance().getNavigationCollHelper().setNavigationType("nav_to_selected");
    			StandAloneApp.getInstance().getNavigationCollHelper().setSelectedArticleId(postId);
    			theIntent = new Intent(StandAloneApp.getContext(), RandomQuotesStandAlone.class);
    		}
    		return theIntent;
    	}
    }
    
    class PostWithChangesURLMatcher extends URLMatcher {
    	Matcher matcher;
    	Pattern pattern;
    	
    	PostWithChangesURLMatcher(){
    		
    	}
    	
    	private void initPattern() {
    		if (pattern == null) {
    			// Expects two numeric segments, e.g. "/postWithChanges/5/9/"; group 1 ("5")
    			// becomes the selected article id.
    			pattern = Pattern.compile("^/postWithChanges/(\\d+)/(\\d+)/", Pattern.CASE_INSENSITIVE);
    		}
    	}
    	
    	@Override 
    	public boolean evalMatch(Uri incomingURL) {
    		initPattern();
    		matcher = pattern.matcher(incomingURL.getPath());
    		return matcher.matches();
    	}
    	
    	@Override
    	protected Intent processURL(Uri incomingURL) {
    		initPattern();
    		matcher = pattern.matcher(incomingURL.getPath());
    		Intent theIntent = null;
    		if (matcher.matches()) {
    			String postId = matcher.group(1);
    			String changeId = matcher.group(2);
    			StandAloneApp.getInstance().getNavigationCollHelper().setNavigationType("nav_to_selected");
    			StandAloneApp.getInstance().getNavigationCollHelper().setSelectedArticleId(postId);
    			theIntent = new Intent(StandAloneApp.getContext(), RandomQuotesStandAlone.class);
    		}
    		return theIntent;
    	}
    }
	
}
