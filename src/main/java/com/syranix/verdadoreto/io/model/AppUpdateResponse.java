/*
 * Gson target for the update payload: maps of answers and quotes keyed by string, plus arrays of
 * assets, backgrounds, applications and photos.
 */
package com.syranix.verdadoreto.io.model;

import java.util.Map;

public class AppUpdateResponse {
	public Map<String, UpdateAnswersDetails> answers;
	public String[] assets;
	public UpdateBackgroundsDetails[] backgrounds;
	public UpdateAppDetails[] applications;
	public Map<String, UpdateQuotesDetails> quotes;
	public String[] photos;
	
	/**
	 * Config data counts as present only when the first applications entry is non-null; later
	 * entries are not checked.
	 */
	public boolean hasConfigData() {
		return applications != null && applications.length > 0 && applications[0] != null;
	}
	
	public boolean hasQuotes() {
		return quotes != null && !quotes.isEmpty();
	}
	
	public int getNumberOfQuotes(){
		return (quotes != null && quotes.values() != null) ? quotes.values().size() : 0;  
	}
}
