/*
 * Record of three strings; init sets all of them to empty strings.
 */
package com.syranix.verdadoreto.io.model;

public class UpdateTagsDetails {
	public String application_id;
	public String quote_id;
	public String tag;
	
	public void init(){
		application_id = "";
		quote_id = "";
		tag = "";
	}
}
