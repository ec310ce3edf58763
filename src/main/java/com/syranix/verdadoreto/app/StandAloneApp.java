/*
 * Android application object that sets up crash reporting, the Facebook SDK and the app id at
 * startup, and serves as a process-wide hub reached through getInstance(). It holds game mode
 * flags that round-trip through hand-built JSON. It stores widget content and first-run and
 * notification flags in the shared preferences it inherits, and it logs Facebook app events. At
 * launch checkForStartupMessage fetches a remote JSON message and shows it in a dialog.
 * createPlaca renders an article onto a 600x600 image in a CreatePlaca task, writes it to external
 * storage and reports the file to the single registered CreatePlacaListener through
 * onCreatePlacaDone, after which sendPlacaToWhatsApp can share it.
 */
package com.syranix.verdadoreto.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.quotes.shared.model.Collection;
import com.syranix.quotes.shared.utils.TrackerHelper;
import com.syranix.quotes.shared.utils.UserTask;
import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.data.StandAloneDataAccessLayer;
import com.syranix.verdadoreto.helpers.GenerateNotifsHelper;
import com.syranix.verdadoreto.interfaces.CreatePlacaListener;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.model.notifications.Notifications;
import com.syranix.verdadoreto.themes.ThemeFactory;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class StandAloneApp extends QuotesApp {
	
	public static final int REQUEST_CODE_SHARE_TO_MESSENGER = 3;
	
	private String activeContributorId = null;

	private static final String TAG = "StandAloneApp";
	
	/**
	 * Built eagerly, so getInstance() never returns null, but until onCreate replaces it the
	 * returned object is not the one Android attached a context to.
	 */
	private static StandAloneApp myStandAloneApp = new StandAloneApp();
	/**
	 * Static and cached, so it outlives any one instance; getNotifications creates it lazily from
	 * the preferences present at that first call.
	 */
	private static Notifications myNotifications;
	private static UserSession userSession;	
	
	/**
	 * Defaults to face-to-face play on and extreme mode off until changed by the setters or by
	 * setGameSettingsFromJson.
	 */
	private boolean playPresencial = true;
	private boolean playExtreme = false;
	private boolean mPicking = false;
	
	/**
	 * Holds only one listener at a time; each createPlaca or setCreatePlacaListener call replaces
	 * the previous one.
	 */
	private CreatePlacaListener		mCreatePlacaListener;
	/**
	 * Non-null from createPlaca until onCreatePlacaDone clears it, which is what isCreatingPlaca
	 * reports.
	 */
	private CreatePlaca				mCreatePlacaTask;
	
	// constructor
	public StandAloneApp(){		
		super();
		// Also runs for the eager static instance, so the thread that first initialises this class
		// gets the loader too, not only the one Android uses to create the application.
		fixClassLoaderIssue();
	}
	
	public static StandAloneApp getInstance() {	   
	    return myStandAloneApp;
	}
	
	@Override
	public void onCreate() {
	    // From here on getInstance() hands out the application Android runs.
	    myStandAloneApp = this;

	    // Init Crashlytics before all the other components
	    Fabric.with(this, new Crashlytics());
	    
	    super.onCreate();

	    // set the AppId to be loaded
	    setAppIdSelected(getResources().getString(R.string.app_id_bbdd));
		// The contributor is not persisted, so each process start begins with none.
		setActiveContributorId(null);
	    
	    FacebookSdk.sdkInitialize(getApplicationContext());
	}
	
	// Enabling Multidex support
	@Override
	protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
	    // MultiDex has to be installed right after the base context is attached, before classes
	    // from secondary dex files are loaded.
	    MultiDex.install(this);
	}
	
	public void setGamePresencial(boolean presencial) {
		playPresencial = presencial;
	}
	
	public boolean getGamePresencial() {
		return playPresencial;
	}

	public void setGameExtreme(boolean extreme) {
		playExtreme = extreme;
	}
	
	public boolean getGameExtreme() {
		return playExtreme;
	}
	
	/**
	 * Builds only the two key/value pairs, without surrounding braces, so getAppMetadataAsJson can
	 * splice them into a larger object; with face-to-face on and extreme off the result is
	 * "playPresencial" : "1" , "playExtreme" : "0".
	 */
	public String getGameSettingsAsJson() {
		
		// Remember that @mPicking never goes to the Server
		//-------------------------------------------------
		String gameSettingsAsJson = "\"playPresencial\" : \"";
		gameSettingsAsJson += (getGamePresencial() ? "1" : "0");
		
		gameSettingsAsJson += "\" , \"playExtreme\" : \"";
		gameSettingsAsJson += (getGameExtreme() ? "1" : "0");
		
		gameSettingsAsJson += "\"";
		//-------------------------------------------------
		
		return gameSettingsAsJson;
	}
	
	/**
	 * Expects a full JSON object with both keys. If either key is missing or the text does not
	 * parse, the exception is logged and both flags keep their old values, because the setters run
	 * only after both reads succeed.
	 */
	public void setGameSettingsFromJson(String jsonString) {
		
		try {
			JSONObject json = new JSONObject(jsonString);
			String presencial = json.getString("playPresencial");
			String extreme = json.getString("playExtreme");
			
			Log.i("PruShare", "SntadAloneApp, setGameSettingsFromJson(), presencial: " + presencial + ", extreme: " + extreme);
			
			// Only the exact text "1" turns a mode on; "0", "true", an empty string or anything
			// else turns it off.
			if (presencial != null && !presencial.equals("") && presencial.equals("1")) {
				setGamePresencial(true);
			} else {
				setGamePresencial(false);
			}
			if (extreme != null && !extreme.equals("") && extreme.equals("1")) {
				setGameExtreme(true);
			} else {
				setGameExtreme(false);
			}
			
		} catch (org.json.JSONException e) {
			Log.w("QuotesApp", "JSONException, setGameSettingsFromJson, Exception= "+e.getMessage());
			
		} catch (Exception e) {
			Log.w("QuotesApp", "Exception, setGameSettingsFromJson, Exception= "+e.getMessage());
		}
	}
	
	/**
	 * Wraps the version name and the settings fragment in braces, so version 2.1 gives {
	 * "versionName" : "2.1" , "playPresencial" : "1" , "playExtreme" : "0" }, which
	 * setGameSettingsFromJson can read back while ignoring the extra key.
	 */
	public String getAppMetadataAsJson() {	
		String vorAppMetadataAsJson = "{ \"versionName\" : \""+ getAppVersionName() + "\" , ";
		vorAppMetadataAsJson += getGameSettingsAsJson();
		vorAppMetadataAsJson += (" }");
		
		return vorAppMetadataAsJson;
	}	
	
	public boolean getIsPicking() {		
		return mPicking;
	}
	
	public void setIsPicking(boolean isPicking) {		
		mPicking = isPicking;
	}
	
	public boolean hasActiveCollection() {
		return (activeCollection!=null);
	}
	
	/**
	 * Each widget setter below writes one key with commit(), which saves synchronously and returns
	 * whether the write succeeded; each delete removes the key, so its getter falls back to the
	 * default.
	 */
	public String getWidget_Quote() {
	    return myQuotesAppPrefs.getString("WIDGET_QUOTE", ""); // Return is empty by default
	}

	public boolean setWidget_Quote( String argWidgetQuote ) {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("WIDGET_QUOTE", argWidgetQuote);

		return editSharedPrefs.commit();
	}
	
	public boolean deleteWidget_Quote() {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_QUOTE");
		
		return editSharedPrefs.commit();
	}	
	
	public String getWidget_QuoteId() {
	    // Unlike the text fields, the id getters default to "0" rather than to an empty string
	    // when nothing is stored.
	    return myQuotesAppPrefs.getString("WIDGET_QUOTE_ID", "0");
	}

	public boolean setWidget_QuoteId( String argWidgetQuoteId ) {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("WIDGET_QUOTE_ID", argWidgetQuoteId);

		return editSharedPrefs.commit();
	}
	
	public boolean deleteWidget_QuoteId() {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_QUOTE_ID");
		
		return editSharedPrefs.commit();
	}

	public String getWidget_AppId() {
	    return myQuotesAppPrefs.getString("WIDGET_APP_ID", "0");
	}

	public boolean setWidget_AppId( String argWidgetAppId ) {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("WIDGET_APP_ID", argWidgetAppId);

		return editSharedPrefs.commit();
	}
	
	public boolean deleteWidget_AppId() {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_APP_ID");
		
		return editSharedPrefs.commit();
	}	
	
	public String getWidget_Author() {
	    return myQuotesAppPrefs.getString("WIDGET_AUTHOR", ""); // Return is empty by default
	}

	public boolean setWidget_Author( String argWidgetAuthor ) {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("WIDGET_AUTHOR", argWidgetAuthor);

		return editSharedPrefs.commit();
	}
	
	public boolean deleteWidget_Author() {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_AUTHOR");
		
		return editSharedPrefs.commit();
	}

	public String getWidget_Source() {
	    return myQuotesAppPrefs.getString("WIDGET_SOURCE", ""); // Return is empty by default
	}

	public boolean setWidget_Source( String argWidgetSource ) {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("WIDGET_SOURCE", argWidgetSource);

		return editSharedPrefs.commit();
	}
	
	public boolean deleteWidget_Source() {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_SOURCE");
		
		return editSharedPrefs.commit();
	}

	
	public String getWidget_ImageUrl() {
	    return myQuotesAppPrefs.getString("WIDGET_IMAGEURL", ""); // Return is empty by default
	}

	public boolean setWidget_ImageUrl( String argWidgetImageUrl ) {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("WIDGET_IMAGEURL", argWidgetImageUrl);

		return editSharedPrefs.commit();
	}
	
	public boolean deleteWidget_ImageUrl() {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.remove("WIDGET_IMAGEURL");
		
		return editSharedPrefs.commit();
	}
	
	// make this class's loader the context class loader of the current thread
	private static void fixClassLoaderIssue() {
		ClassLoader myClassLoader = StandAloneApp.class.getClassLoader();
		Thread.currentThread().setContextClassLoader(myClassLoader);
	}	
	
	@Override
	public String getAnalyticsLabel(){
		
		// For example, main app id A and hashtag H give "A - H - AE=NO".
		return (getMainAppId() + " - " + getHashtag() + " - AE=NO" );
	}
	
	// read the key from AndroidManifest meta-data property
	@Override
	public String getManifestMetadata(String argKey) {
		
		// Retrieve key from Manifest
		ApplicationInfo ai;
		String value = null;
		
		try {
			ai = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			
			value = bundle.get(argKey).toString();
	
		} catch (PackageManager.NameNotFoundException e) {
			Log.w("StandAloneApp", "Failed to load meta-data, NameNotFound: " + e.getMessage());
			
		} catch (NullPointerException e) {
			Log.w("StandAloneApp", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
		Log.i("StandAloneApp", "ManifestMetadata for " + argKey + " is value: " + value);
		
		return value;
	}
	
	public String getActiveContributorId() {
		return activeContributorId;
	}

	public void setActiveContributorId(String newContributorId) {
		activeContributorId = newContributorId;
	}

	public int getAppNotifResIconId() {
			
			return R.drawable.icon_notif;
	}
	
	public SharedPreferences getPreferences() {
		return myQuotesAppPrefs;
	}
	
	public Notifications getNotifications() {
		
		// Not synchronized, unlike getUserSession.
		if(myNotifications==null) {
			myNotifications = Notifications.getInstance(myQuotesAppPrefs);
		}
		
		return myNotifications;
	}
	
	public boolean itsFirstRun() {
		
		// Defaults to true, so a fresh install counts as a first run until setFirstRun(false) is
		// stored; the first-notification flag below works the same way.
		return getPreferences().getBoolean("VOR_ITS_FIRSTRUN", true);
		
	}
	
	public void setFirstRun(boolean isFirstRun) {
		
		SharedPreferences.Editor editSharedPrefs = getPreferences().edit();
		editSharedPrefs.putBoolean("VOR_ITS_FIRSTRUN", isFirstRun);
		editSharedPrefs.commit();
	}
	
	public boolean itsFirstNotification() {
		
		return getPreferences().getBoolean("ITS_FIRST_NOTIF", true);	
	}
	
	public void setFirstNotification(boolean isFirstNotif) {
		
		SharedPreferences.Editor editSharedPrefs = getPreferences().edit();
		editSharedPrefs.putBoolean("ITS_FIRST_NOTIF", isFirstNotif);
		editSharedPrefs.commit();
	}
	
	public void triggerRegenerateNotifs() {
		
		// now call the regeneration of the notifications
		GenerateNotifsHelper.getInstance().generateNotification(null);
	}
	
	public boolean getDefaultSettingNotificationShowed() {
		
		// Defaults to false, so the notice counts as not yet shown until the setter stores true.
		return getPreferences().getBoolean("VOR_DEFAULT_SETTING_SHOWED", false);
	}
	
	public boolean setDefaultSettingNotificationShowed( boolean isShowed ) {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putBoolean("VOR_DEFAULT_SETTING_SHOWED", isShowed);
		
		return editSharedPrefs.commit();
	}	
	
	/**
	 * Time of the last regeneration of the notifications, in milliseconds as text; empty by
	 * default.
	 * @return
	 */	
	public String getLastNotifRegenerateTime() {
		
		return getPreferences().getString("LAST_HOUR_NOTIF_REGENERATE", "");
	}
	
	public boolean setLastNotifRegenerateTime( String lastRegenerateMillis ) {
		
		SharedPreferences.Editor editSharedPrefs = myQuotesAppPrefs.edit();
		editSharedPrefs.putString("LAST_HOUR_NOTIF_REGENERATE", lastRegenerateMillis);
		
		return editSharedPrefs.commit();
	}
	
	public String getPendingSuggestionVerdad() {
		return getPreferences().getString("VoRPendingSuggestion_Verdad", "");
	}
	
	public String getPendingSuggestionReto() {
		return getPreferences().getString("VoRPendingSuggestion_Reto", "");
	}

	/**
	 * Both texts go through one editor, so they are saved together; apply() writes asynchronously
	 * and returns no result, unlike the commit() used by the widget setters.
	 */
	public void setPendingSuggestion(String newVerdad, String newReto) {
		SharedPreferences.Editor editSharedPrefs = getPreferences().edit();
		editSharedPrefs.putString("VoRPendingSuggestion_Verdad", newVerdad);
		editSharedPrefs.putString("VoRPendingSuggestion_Reto", newReto);
		editSharedPrefs.apply();
	}

	/**
	 * Handles two event names: the login event is sent as the standard completed-registration
	 * event and the subscribe event as a custom "subscribe" event, each with value 1.0, while any
	 * other name logs nothing. When present, params[0] becomes the registration method or the app
	 * parameter; null or empty params log the event without parameters.
	 */
	public void sendFacebookAppEvent(Activity source, String event, String[] params) {
	
		// Guards against logging before the SDK has been initialised.
		if (!FacebookSdk.isInitialized()) {
	        FacebookSdk.sdkInitialize(getApplicationContext());
		}
		
		AppEventsLogger logger;
		
		// The logger is bound to the activity when one is given, otherwise to the application.
		if(source != null)
			logger = AppEventsLogger.newLogger(source);
		else
			logger = AppEventsLogger.newLogger(this);	
		
		if(Constants.FB_EVENT_LOGIN.equals(event)){

			if(params!=null && params.length>0){
				
				Bundle parameters = new Bundle();
				parameters.putString("fb_registration_method", params[0]);
				
				logger.logEvent("fb_mobile_complete_registration", 1.0, parameters);
			}
			else
				logger.logEvent("fb_mobile_complete_registration", 1.0);
		}
		if(Constants.FB_EVENT_SUBSCRIBE.equals(event)){

			String customEventSubscribe = "subscribe";
			if(params!=null && params.length>0){
				
				Bundle parameters = new Bundle();
				parameters.putString("app", params[0]);
				
				logger.logEvent(customEventSubscribe, 1.0, parameters);
			}
			else
				logger.logEvent(customEventSubscribe, 1.0);
		}
	}
	
	/**
	 * Synchronized lazy creation, so concurrent first calls still share one session.
	 */
	public static synchronized UserSession getUserSession(){
		
		if(userSession==null)
			userSession = new UserSession();
		
		return userSession;
	}

	@Override
	protected void setDataAccessLayer() {
		
		myDataAccessLayer = StandAloneDataAccessLayer.getInstance(getContext());		
	}

	@Override
	protected void setTrackerHelper() {
		
		myTrackerHelper = TrackerHelper.getInstance(getContext(), R.xml.tracker_analytics);
		
	}

	@Override
	public void loadActiveTheme() {
		
		// Reads the collection for the selected app id through the data access layer installed by
		// setDataAccessLayer, then applies its theme.
		Collection currentCollection = myDataAccessLayer.getCollection(context, getAppIdSelected());
		
		ThemeFactory.setActiveTheme(context, currentCollection.getTheme());
		
	}

	@Override
	public void loadActiveTheme(Collection coll) {
		ThemeFactory.setActiveTheme(context, coll.getTheme());
	}

	@Override
	protected void checkForStartupMessage(final Activity activity) {
		
		//Remote Configuration
		//--------------------
		final String jsonStartUpUrl = "https://updates.app-vendor.example/q/startup.php?app=%@&language=%@&appVersion=%@&os=android&ref=android";
		
		// Language code of the activity's current locale, such as "es".
		String langCode = activity.getResources().getConfiguration().locale.getLanguage();
		
		// Each replaceFirst fills the next "%@" in order: main app id, then language, then, in the
		// following statement, the app version.
		String finalJsonStartUpUrl = jsonStartUpUrl.replaceFirst("%@", getMainAppId()).replaceFirst("%@", langCode);
		finalJsonStartUpUrl = finalJsonStartUpUrl.replaceFirst("%@", getAppVersionName());
		
		AsyncHttpClient client = new AsyncHttpClient();

		// Only the success callback with a JSON object is overridden. It needs all five keys
		// (title, message, yesoption, nooption and exiturl); a missing one throws JSONException,
		// which is logged, and no dialog is shown.
		client.get(finalJsonStartUpUrl, new JsonHttpResponseHandler() {
		    
			@Override
		    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		        try {
		        	
					String title = response.getString("title");
					String message = response.getString("message");
		        	String yesText = response.getString("yesoption");
		        	String noText = response.getString("nooption");
		        	final String exitUrl = response.getString("exiturl");
		        	
		        	// Created on the activity so the dialog belongs to its window; if that window
		        	// is gone, show() throws and the generic catch below logs it.
		        	final AlertDialog alert = new AlertDialog.Builder(activity).create();
		        	
		        	// load the xml to inflate to target view
		        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        	
		        	View startUpVoRView = inflater.inflate(R.layout.startup_dialog_vor, null, false);
		        	alert.setView(startUpVoRView);
		        	
		        	TextView textViewTitle = (TextView)startUpVoRView.findViewById(R.id.startup_title);
		        	textViewTitle.setText(title);
		        	
		        	TextView textViewContent = (TextView)startUpVoRView.findViewById(R.id.startup_content);
		        	textViewContent.setText(message);
		        	
		        	Button buttonYes = (Button)startUpVoRView.findViewById(R.id.startup_button_yes);
		        	
		        	// An empty option text hides and disables that button, so the server can send
		        	// a message with one button or none.
		        	if((yesText!=null && !yesText.equals(""))) {
		        		
		        		buttonYes.setText(yesText);
		        		buttonYes.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								
								// With an exit url, the yes button opens it in a viewer and leaves
								// the dialog up; without one, it only dismisses.
								if(exitUrl!=null && !exitUrl.equals("")){
									
									final Intent i= new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(exitUrl));
									activity.startActivity(i);
								}
								else
									alert.dismiss();
								
							}
		        			
		        		});
		        		
		        	}
		        	else {
		        		
		        		buttonYes.setEnabled(false);
		        		buttonYes.setVisibility(View.INVISIBLE);
		        	}
		        	
		        	Button buttonNo = (Button)startUpVoRView.findViewById(R.id.startup_button_no);
		        	if(noText!=null && !noText.equals("")) {
		        		
		        		buttonNo.setText(noText);
		        		buttonNo.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								
								alert.dismiss();
							}		        			
		        		});
		        		
		        	}
		        	else {
		        		
		        		buttonNo.setEnabled(false);
		        		buttonNo.setVisibility(View.INVISIBLE);
		        	}

		        	alert.show();		
		        	
		        }
		        catch (JSONException e) {
		        	Log.w("QuotesApp", "JSONException, checkForStartupMessage, Exception= "+e.getMessage());
		        }
		        catch (Exception e) {
		        	Log.w("QuotesApp", "AlertDialog, checkForStartupMessage, Exception= "+e.getMessage());
		        }
		    }  
		});
	}
	
	/**
	 * Clears the listener only when it is the one registered, so a screen releasing its own
	 * listener cannot drop one that another screen registered later.
	 */
	public void releaseCreatePlacaListener(CreatePlacaListener listener) {
		
		if (mCreatePlacaListener != null)
			if (mCreatePlacaListener == listener)
				mCreatePlacaListener = null;
	}

	public void setCreatePlacaListener(CreatePlacaListener listener) {
		
		mCreatePlacaListener = listener;
	}

	public boolean isCreatingPlaca() {
		
		return mCreatePlacaTask != null;
	}
	
	public void createPlaca(VRArticle article, CreatePlacaListener listener) {
		
		// The listener is registered before the task starts, so it is already in place when the
		// result arrives.
		setCreatePlacaListener(listener);
		
		mCreatePlacaTask = new CreatePlaca();
		
		// related article
		mCreatePlacaTask.theArticle = article;

		mCreatePlacaTask.execute();
	}
	
	/**
	 * Called from the task's onPostExecute. On success it passes the written file to the listener;
	 * then it clears the file and the task so isCreatingPlaca turns false. With no listener
	 * registered, the result is dropped.
	 */
	private void onCreatePlacaDone(boolean result) {
		
		if(result) {
			
			if (mCreatePlacaListener != null)
				mCreatePlacaListener.onCreatePlacaSuccess(mCreatePlacaTask.file);
				
		} else {
			
			if (mCreatePlacaListener != null)
				mCreatePlacaListener.onCreatePlacaFailed();		
		}
		
		mCreatePlacaTask.file = null;
		mCreatePlacaTask = null;
	}
	
	/**
	 * Shares the image file, with a fixed link as text, to that package only; NO_HISTORY keeps the
	 * share screen out of the back stack, and a toast is shown instead when the package is not
	 * installed.
	 */
	public void sendPlacaToWhatsApp(File placaFile, Activity callingActivity) {
		
		if (appInstalled("com.whatsapp")) {
			
			Intent whatsAppIntent = new Intent(Intent.ACTION_SEND);
			whatsAppIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			whatsAppIntent.setType("image/*");
			
			whatsAppIntent.setPackage("com.whatsapp");
			whatsAppIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(placaFile));
			
			String link = "http://m.app-vendor.example/verdadOReto/";
			
			whatsAppIntent.putExtra(Intent.EXTRA_SUBJECT, "");
			whatsAppIntent.putExtra(Intent.EXTRA_TEXT, link);
		    
			callingActivity.startActivity(whatsAppIntent);
			
		} else {
			
			Toast.makeText(callingActivity, "WhatsApp not Installed.", Toast.LENGTH_SHORT).show();
		}
	}	
	
	/**
	 * Renders an article into a square PNG and saves it under external storage; file keeps the
	 * written file for onCreatePlacaDone.
	 */
	private class CreatePlaca extends UserTask<Void, Void, Boolean> {

		VRArticle	theArticle;
		File 		file;
		
		@Override
		public Boolean doInBackground(Void... params) {
			
			// Starts true and becomes false on a null article, a failed write or running out of
			// memory.
			Boolean result = true;
			
			try {
			
				// load the xml to inflate to target view
				
				if (theArticle != null) {
				
					View placaShare = LayoutInflater.from(StandAloneApp.getContext()).inflate(R.layout.placa_share, null, false);
					
					TextView text = (TextView)placaShare.findViewById(R.id.text);
					text.setTypeface(Typeface.createFromAsset(StandAloneApp.getContext().getAssets(), "fonts/articles_font.ttf"));
					// Stacks the truth and dare texts with a newline; TextUtils.concat keeps any
					// styling spans of the formatted texts.
					text.setText(TextUtils.concat(theArticle.getVerdadFormated(), "\n", theArticle.getRetoFormated()));
					
					final int placaWidth = 600;
					final int placaHeight = 600;
					
					// The view is never attached to a window, so it is measured with EXACTLY specs
					// and laid out by hand at 600x600 before drawing; otherwise it would draw with
					// zero size.
					placaShare.setLayoutParams(new RelativeLayout.LayoutParams(placaWidth, placaHeight));
					placaShare.measure(View.MeasureSpec.makeMeasureSpec(placaShare.getLayoutParams().width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(placaShare.getLayoutParams().height, View.MeasureSpec.EXACTLY));
					placaShare.layout(0, 0, placaShare.getMeasuredWidth(), placaShare.getMeasuredHeight());
					placaShare.requestLayout();
					
					// ARGB_8888 uses 4 bytes per pixel, so 600 x 600 x 4 = 1,440,000 bytes; an
					// OutOfMemoryError here is caught below.
					Bitmap bmap = Bitmap.createBitmap(placaWidth, placaHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmap);
					placaShare.draw(canvas);
				 
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 100 has no effect.
					bmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
				    
				    File direct = new File(Environment.getExternalStorageDirectory().toString() + Constants.EXT_PHOTOS_DIR);

				    if (!direct.exists()) {
				        direct.mkdirs();
				    }
					
				    // Named after the article id, so id 42 gives 42.png and rendering the same
				    // article again reuses that file.
				    file = new File(direct, theArticle.getId() + ".png");
				    
				    try
					{
						// createNewFile returns false when the file already exists;
						// FileOutputStream then truncates it, so the new image replaces the old
						// one.
						file.createNewFile();
						FileOutputStream fo = new FileOutputStream(file);
						try {
							fo.write(bytes.toByteArray());
						} finally {
							fo.close();
						}
					}
				    catch(Exception e)
					{
						result = false;
						Crashlytics.log("Share Placa: Fallo creando File");
						Crashlytics.logException(e);
					}
					
					// A media scan broadcast lets galleries and share targets see the new file.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				    intent.setData(Uri.fromFile(file));
				    StandAloneApp.getContext().sendBroadcast(intent);
				    
				    // Frees the bitmap's pixels once its bytes have been copied out.
				    bmap.recycle();
				} else {
					
					result = false;
				}
			}
			catch(OutOfMemoryError e)
			{
				result = false;
				Crashlytics.log("Share Placa: OutOfMemory");
				Crashlytics.logException(e);
			}
		    
		    return result;
		}

		@Override
		public void onPostExecute(Boolean result) {
			
			// Hands the outcome to the application, which notifies the listener and clears the
			// task.
			onCreatePlacaDone(result);		 
		}
	}
	
}
