/*
 * Gson-filled quote entry and the value type of AppUpdateResponse.quotes. It holds text, image
 * URLs, authorship, ordering, contributor data and a tags array.
 */
package com.syranix.verdadoreto.io.model;

public class UpdateQuotesDetails {
	public String text;
	public String imageUrl;
	public String id;
	public String updateTime;
	public String author;
	public String source;
	public String applicationId;
	public String type;
	public String category;
    public String order;
    public String imagePostUrl;
    public String thumbUrl;
    public int contributorState;
    public String contributor;
    public String contributorAvatar;
    public String contributorNick;
    public String contributorSource;
    public String[] tags;
	
	/**
	 * Resets only the String fields to empty strings; contributorState and tags keep their values.
	 */
	public void init(){
		text = "";
		imageUrl = "";
		id = "";
		updateTime = "";
		author = "";
		source = "";
		applicationId = "";
		type = "";
		category = "";
		order = "";
		imagePostUrl = "";
		thumbUrl = "";
		contributor = "";
		contributorAvatar = "";
		contributorNick = "";
		contributorSource = "";
	}
}
