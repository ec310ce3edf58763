/*
 * Home screen widget that shows a quote from the data layer, replaces it from a refresh button and
 * opens the RandomQuotesStandAlone activity from its share button and body. onUpdate and the
 * "next" control both follow the same path: fetch a quote with getFrase, copy it into a State,
 * save it on the application object with storeState, and push the views through
 * updateDisplayState. The refresh button sends a broadcast back to this receiver, and onReceive
 * routes it to onHandleAction. getState must run before getFrase because it sets mQuotesApp, and
 * contextWrap must be set first because getFrase reads resources through it.
 */
package com.syranix.verdadoreto.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.syranix.quotes.shared.app.QuotesApp;
import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.data.StandAloneDataAccessLayer;
import com.syranix.verdadoreto.screens.RandomQuotesStandAlone;

public class RQuotesWidget extends AppWidgetProvider {

	public static final String URI_SCHEME = "rquotes_widget";

    /**
     * Action of the refresh broadcast; onReceive handles it directly instead of passing it to the
     * AppWidgetProvider dispatch.
     */
    private static final String ACTION_WIDGET_CONTROL = "com.syranix.verdadoreto.widget.WIDGET_CONTROL"; 
    public static String ACTION_WIDGET_CONFIGURE = "ConfigureWidget"; 

    ContextWrapper contextWrap;
    /**
     * These fields carry the quote written by getFrase over to the State in the same call; the
     * values are kept only through storeState.
     */
    String strFrase = "";
    
    private QuotesApp mQuotesApp;
    
    String appId = "";
    String quoteId = "";
    String author = "";
    String source = "";
    String imageUrl = "";
    
	public RQuotesWidget(){
		super();

	}

	
    @Override
    public void onEnabled(Context context) {
		super.onEnabled(context);
    }

	@Override  
      public void onUpdate(Context context, AppWidgetManager appWidgetManager,int[] appWidgetIds) {
	   	// Each id gets its own fetched quote, but every id writes to the one set of values on the
	   	// application object, so getState later returns the last quote stored.
	   	for (int appWidgetId : appWidgetIds) {
	        State state = getState(context, appWidgetId);
	            
	        	contextWrap = new ContextWrapper(context);
	            getFrase(context);
	            state.widget_quote = this.strFrase;
	            state.widget_appId = this.appId;
	            state.widget_quoteId = this.quoteId;
	            state.widget_author = this.author;
	            state.widget_source = this.source;
	            state.widget_imageUrl = this.imageUrl;
	            
	            
	            // Carriage returns are dropped and each pair of newlines becomes a space:
	            // "A\r\n\r\nB" becomes "A\n\nB" and then "A B", while a single newline is kept.
	            String widgetText = strFrase.replaceAll("\\r", "").replaceAll("\\n\\n", " ");
	            
	            RemoteViews remoteView = new RemoteViews(context.getPackageName(),
	        			                                                                          R.layout.widget_word);
	            remoteView.setTextViewText(R.id.word_type, widgetText);
	            
	            storeState(context, appWidgetId, state);  

	            updateDisplayState(context, remoteView, state, appWidgetId);
        
	    }
	}  

	@Override
	public void onDeleted (Context context, int[] appWidgetIds){
	    for (int appWidgetId : appWidgetIds) {
	    	deleteStateForId(context, appWidgetId);
	    }

	    super.onDeleted(context, appWidgetIds);
	}
	
	  	
	public void updateDisplayState(Context context, RemoteViews remoteView, State state, int appWidgetId) {

			    	remoteView.setOnClickPendingIntent(R.id.btnRefresh,makeControlPendingIntent(context, "next", appWidgetId));

			    	Intent shareIntent = new Intent(context, RandomQuotesStandAlone.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			    	shareIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			 	   	shareIntent.putExtra(Constants.EXTRA_KEY_CAME_FROM, Constants.EXTRA_VALUE_CAME_FROM_WIDGET_SHARE);
			 	   	shareIntent.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
			 	   	PendingIntent sharePendingIntent = PendingIntent.getActivity(context, 0, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			 	   	remoteView.setOnClickPendingIntent(R.id.btnShare, sharePendingIntent);
			 	   	
			 	   	Intent configIntent = new Intent(context, RandomQuotesStandAlone.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			 	   	configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			 	   	configIntent.setData(Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/"), String.valueOf(appWidgetId)));
			 	   	PendingIntent pActivityIntent = PendingIntent.getActivity(context, 1, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			    	// The background layout and the application view open the same intent, which
			    	// has no came-from extra.
			    	remoteView.setOnClickPendingIntent(R.id.RelativeLayout02, pActivityIntent);
			    	remoteView.setOnClickPendingIntent(R.id.application, pActivityIntent);
      
	      AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteView); 
	      
	}  
	
	    @Override   
	    public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            // A missing id comes back as INVALID_APPWIDGET_ID and the broadcast is dropped;
	            // every other action goes to super, which dispatches onUpdate and onDeleted.
	            if (ACTION_WIDGET_CONTROL.equals(action)) {
	                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID); 
	                if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) { 
	                      onHandleAction(context, appWidgetId, intent.getData()); 
	                } 
	            }else { 
	                super.onReceive(context, intent); 
	            }
	    }  
	      
	    public void onHandleAction(Context context,int appWidgetId, Uri data) { 
	        State state = getState(context, appWidgetId); 

	        // now do something based on the action, and modify the
	        // state based on that
	        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_word);

	        // The command is the URI fragment set by makeControlPendingIntent, compared ignoring
	        // case. For any other command, the state is stored back as it was read and the views
	        // are pushed without setting the quote text.
	        if (data.getFragment().equalsIgnoreCase("next")) {
	        	
	        	contextWrap = new ContextWrapper(context);
	            getFrase(context);
	            state.widget_quote = this.strFrase;
	            state.widget_appId = this.appId;
	            state.widget_quoteId = this.quoteId;
	            state.widget_author = this.author;
	            state.widget_source = this.source;
	            state.widget_imageUrl = this.imageUrl;
	            
	            
	            String widgetText = strFrase.replaceAll("\\r", "").replaceAll("\\n\\n", " ");
	            
	            remoteView.setTextViewText(R.id.word_type, widgetText);
	        } 
	          
	        storeState(context, appWidgetId, state);  
	        
	        updateDisplayState(context, remoteView, state, appWidgetId);  
	    } 
   
	public void getFrase(Context context){
		// The returned array is read by position: 0 is the quote text, 1 the quote id, 2 the
		// author, 3 the source and 4 the image URL. On null every field becomes an empty string,
		// while appId is still filled from resources.
		String[] frase = ((StandAloneDataAccessLayer) mQuotesApp.getDataAccessLayer()).getWidgetQuote(context, contextWrap.getResources().getString(R.string.app_id_bbdd));
		
		if (frase != null) {
			this.strFrase = frase[0];
			this.appId = contextWrap.getResources().getString(R.string.app_id_bbdd);
			this.quoteId = frase[1];
			this.author = frase[2];
			this.source = frase[3];
			this.imageUrl = frase[4];
		}else{
			this.strFrase = "";
			this.appId = contextWrap.getResources().getString(R.string.app_id_bbdd);
			this.quoteId = "";
			this.author = "";
			this.source = "";
			this.imageUrl = "";
		}
	}
     
    private PendingIntent makeControlPendingIntent(Context context, String command, int appWidgetId) {
		
	    Intent active = new Intent();
	    active.setAction(ACTION_WIDGET_CONTROL );
	    // Add the app widget ID to the intent extras.
	    active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	    Uri data = Uri.withAppendedPath(Uri.parse(URI_SCHEME + "://widget/id/#" + command), String.valueOf(appWidgetId));
	    active.setData(data);
        // FLAG_ONE_SHOT lets the broadcast fire once; each refresh rebuilds the views, which
        // creates a new PendingIntent for the next tap.
        PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, active,PendingIntent.FLAG_ONE_SHOT);
        
        return broadcast;
    } 
	    
    /**
     * Holder for the six values copied between getFrase's output and the widget values stored on
     * the application object.
     */
    private class State {
    	public String widget_quote;
    	public String widget_appId;
    	public String widget_quoteId;
    	public String widget_author;
    	public String widget_source;
    	public String widget_imageUrl;
    }  
 
    private State getState(Context context, int appWidgetId) {  
        State state = new State();
        
        // Resolves the application object on first use; getFrase depends on this having run.
        if (mQuotesApp == null) {
			mQuotesApp = StandAloneApp.getInstance();
		}
        
        state.widget_quote= ((StandAloneApp) mQuotesApp).getWidget_Quote();
        state.widget_appId= ((StandAloneApp) mQuotesApp).getWidget_AppId();
        state.widget_quoteId= ((StandAloneApp) mQuotesApp).getWidget_QuoteId();
        state.widget_author= ((StandAloneApp) mQuotesApp).getWidget_Author();
        state.widget_source= ((StandAloneApp) mQuotesApp).getWidget_Source();
        state.widget_imageUrl= ((StandAloneApp) mQuotesApp).getWidget_ImageUrl();
        
        return state;
    }

    private void storeState(Context context, int appWidgetId, State state) {
        
        if (mQuotesApp == null) {
			mQuotesApp = StandAloneApp.getInstance();
		}
        
        ((StandAloneApp) mQuotesApp).setWidget_Quote(state.widget_quote);
        ((StandAloneApp) mQuotesApp).setWidget_AppId(state.widget_appId);
        ((StandAloneApp) mQuotesApp).setWidget_QuoteId(state.widget_quoteId);
        ((StandAloneApp) mQuotesApp).setWidget_Author(state.widget_author);
        ((StandAloneApp) mQuotesApp).setWidget_Source(state.widget_source);
        ((StandAloneApp) mQuotesApp).setWidget_ImageUrl(state.widget_imageUrl);
    }
    
    /**
     * Clears the one shared set of stored values whenever any widget instance is removed.
     */
    private void deleteStateForId(Context context, int appWidgetId) {
    	
        if (mQuotesApp == null) {
			mQuotesApp = StandAloneApp.getInstance();
		}
        
        ((StandAloneApp) mQuotesApp).deleteWidget_Quote();
        ((StandAloneApp) mQuotesApp).deleteWidget_AppId();
        ((StandAloneApp) mQuotesApp).deleteWidget_QuoteId();
        ((StandAloneApp) mQuotesApp).deleteWidget_Author();
        ((StandAloneApp) mQuotesApp).deleteWidget_Source();
        ((StandAloneApp) mQuotesApp).deleteWidget_ImageUrl();
        
    }
}
