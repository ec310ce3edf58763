/*
 * Handles an incoming browsable URL by asking BrowsableURLsHandler for a matching in-app intent.
 * If there is one, it is started with CLEAR_TOP and no animation. finish() is always called, so
 * this activity does not stay open.
 */
package com.syranix.verdadoreto.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syranix.verdadoreto.model.BrowsableURLsHandler;

public class BrowsableURLsLanding extends FragmentActivity {
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Uri incomingURL = getIntent().getData();
        
        Intent intent = BrowsableURLsHandler.getInstance().getRedirectIntentForURL(incomingURL);
        if(intent != null){
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivity(intent);
        }
        
        finish();
    }
 
}
