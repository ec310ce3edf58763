/*
 * Gson-filled background entry with a set name and a path; init empties both fields.
 */
package com.syranix.verdadoreto.io.model;

public class UpdateBackgroundsDetails {
	public String setName;
	public String path;
	
	public void init(){
		setName = "";
		path = "";
	}
}
