/*
 * Gson-filled answer entry made of strings; init sets every field to an empty string.
 */
package com.syranix.verdadoreto.io.model;

public class UpdateAnswersDetails {
	public String text;
	public String imageUrl;
	public String id;
	public String author;
	public String source;
	public String quoteId;
	
	public void init(){
		text = "";
		imageUrl = "";
		id = "";
		author = "";
		source = "";
		quoteId = "";
	}
}
