/*
 * Gson-filled per-application configuration held in plain string fields. Instances are read from
 * AppUpdateResponse.applications, whose first entry hasConfigData checks.
 */
package com.syranix.verdadoreto.io.model;

public class UpdateAppDetails {
	public String iconSet;
	public String photoSet;
	public String locale;
	public String applicationTitle;
	public String applicationType;
	public String imageLayout;
	public String facebookId;
	public String canvasurl;
	public String action;
	public String api_key;
	public String api_secret;
	public String hashtag;
	public String applicationId;
	public String article;
	public String item;
	public String keywords;
	public String friendlyUrlName;
	//Bundle configurations
	public String bundleDisplay;
	public String bundleId;
	public String theme;
	public String backgroundSet;
	
	/**
	 * Sets the string fields to empty strings so that none of them is null. applicationId is not
	 * in the list, so it keeps its current value.
	 */
	public void init() {
		locale = "";
		applicationTitle = "";
		applicationType = "";
		imageLayout = "";
		facebookId = "";
		canvasurl = "";
		action = "";
		api_key = "";
		api_secret = "";
		hashtag = "";
		photoSet = "";
		iconSet = "";
		article = "";
		item = "";
		keywords = "";
		bundleDisplay = "";
		bundleId = "";
		theme = "";
		backgroundSet = "";
		friendlyUrlName = "";
	}

}
