/*
 * Turns update JSON into an AppUpdateResponse with Gson, through a String overload or a Reader
 * overload of the JSONHandler parse hook. Malformed JSON is logged as a warning and yields null
 * instead of an exception. Callers must therefore null-check the returned Object before casting
 * it.
 */
package com.syranix.verdadoreto.io;

import android.content.Context;
import android.util.Log;

import com.syranix.quotes.shared.io.JSONHandler;
import com.syranix.verdadoreto.io.model.AppUpdateResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;

public class AppUpdateHandler extends JSONHandler{
	private static final String TAG = "AppUpdateHandler";
	
	public AppUpdateHandler(Context c) {
		super(c);
	}
	
	/**
	 * The String overload catches only syntax errors, and it creates a new Gson instance on each
	 * call.
	 */
	@Override
	public Object parse(String json) throws IOException{
		AppUpdateResponse mAppUpdateResponse = null;
		try {
			mAppUpdateResponse = new Gson().fromJson(json, AppUpdateResponse.class);
		} catch (JsonSyntaxException jsonSyntaxEx) {
			Log.w(TAG, "Error generating JSON Object, JsonSyntaxException ", jsonSyntaxEx);
		}
		return mAppUpdateResponse;
	}
	
	/**
	 * The Reader overload also catches JsonIOException, raised when reading the stream fails, and
	 * returns null in that case too.
	 */
	@Override
	public Object parse(Reader json) throws IOException {
		AppUpdateResponse mAppUpdateResponse = null;
		try {
			mAppUpdateResponse = new Gson().fromJson(json, AppUpdateResponse.class);
		} catch (JsonSyntaxException jsonSyntaxEx) {
			Log.w(TAG, "Error generating JSON Object, JsonSyntaxException ", jsonSyntaxEx);
		} catch (JsonIOException jsonIOException) {
			Log.w(TAG, "Error generating JSON Object, JsonIOException ", jsonIOException);
		}
		return mAppUpdateResponse;
	}
}
