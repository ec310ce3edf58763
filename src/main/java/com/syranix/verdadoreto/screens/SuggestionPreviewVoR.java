/*
 * An activity that previews the pending suggestion stored in StandAloneApp as a VRArticle and lets
 * the user share it to WhatsApp or Messenger, or discard it. generateSuggArticle builds the
 * article and setupViews renders it through ThemeFactory into the preview frame. A share tap
 * records shareMethod and checks write-storage permission, requesting it if missing, then asks
 * StandAloneApp.createPlaca for an image. That image returns through onCreatePlacaSuccess or
 * onCreatePlacaFailed, and the success path routes by shareMethod. Home keeps the pending
 * suggestion, while menu_clear and the foot button blank it before finishing.
 */
package com.syranix.verdadoreto.screens;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.syranix.quotes.shared.model.analytics.Event;
import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.helpers.CustomDimensionsHelper;
import com.syranix.verdadoreto.interfaces.ArticleViewListener;
import com.syranix.verdadoreto.interfaces.CreatePlacaListener;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.model.analytics.VREventLabel;
import com.syranix.verdadoreto.themes.ThemeFactory;
import com.syranix.verdadoreto.views.ArticleView;

import java.io.File;

/**
 * Implements both listener interfaces so that StandAloneApp (placa creation) and the ArticleView
 * (share and next taps) call back into this activity.
 */
public class SuggestionPreviewVoR extends AppCompatActivity implements CreatePlacaListener, ArticleViewListener {

    private static final String TAG = SuggestionPreviewVoR.class.getSimpleName();

    /**
     * Built once in onCreate. It is the article both rendered and passed to createPlaca; the
     * article argument of the tap callbacks is ignored.
     */
    protected VRArticle mSuggArticle;
    protected FrameLayout mArticleFrame;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why the indicator methods null-check it.
     */
    protected Menu optionsMenu;
    protected boolean sending = false;
    /**
     * Null until the first share tap. Anything other than SHARE_WHATSAPP, null included, is
     * treated as Messenger in onCreatePlacaSuccess and onRequestPermissionsResult.
     */
    protected String shareMethod = null;

    private static final String SHARE_WHATSAPP = "SHARE_WHATSAPP";
    private static final String SHARE_MESSENGER = "SHARE_MESSENGER";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is already finishing, no layout is set and mSuggArticle and
        // mArticleFrame stay null.
        if (!isFinishing()) {
            setContentView(R.layout.activity_suggest_preview);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(R.string.screen_preview_title);

            // Must run before setupViews, because the article view is built from mSuggArticle.
            generateSuggArticle();
            setupViews();
        }
    }

    protected void setupViews() {
        // Passing this as listener routes the view's share and next taps back to this activity.
        ArticleView articleView = ThemeFactory.getArticleView(this, mSuggArticle, 0, this);
        articleView.setFootActionButtonText(getString(R.string.btn_escribe_otra_vor));

        mArticleFrame = (FrameLayout) findViewById(R.id.preview_article_frame);

        mArticleFrame.addView(articleView);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Returning null below Honeycomb leaves view creation to the inflater's default path,
        // since the four-argument super method is unavailable there.
        View v = null;
        // API 10 (gingerbread) and below does not support a version
        // of onCreateView that takes 4 arguments.

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            v = super.onCreateView(parent, name, context, attrs);
        }
        return v;
    }

    /**
     * doFinish calls this with two empty strings to clear the pending suggestion.
     */
    protected void saveSuggestionInPrefs(String verdad, String reto) {
        StandAloneApp.getInstance().setPendingSuggestion(verdad, reto);
    }


    /*
    MENU *******
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.suggestion_preview, menu);
        // Kept so the sending indicator can later find the menu_clear item.
        optionsMenu = menu;

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Home finishes with RESULT_CANCELED and keeps the suggestion; menu_clear clears it and
        // returns RESULT_OK.
        switch (item.getItemId()) {
            case android.R.id.home:
                doFinish(false, RESULT_CANCELED);
                result = true;

                break;
            case R.id.menu_clear:
                doFinish(true, RESULT_OK);
                result = true;

                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Clears prefs first, then sets the result before finish so the caller receives it. The
     * transition override must follow finish to replace the default exit animation.
     */
    private void doFinish(boolean cleanPrefs, int result) {
        if (cleanPrefs) {
            saveSuggestionInPrefs("", "");
        }
        setResult(result);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Returns this activity so anonymous code and calls that need an Activity or
     * CreatePlacaListener can reach it.
     */
    public SuggestionPreviewVoR getActivity() {
        return this;
    }


    private void generateSuggArticle() {
        mSuggArticle = new VRArticle();
        // The id is "l_" plus the current epoch milliseconds, e.g. "l_12345" for a clock value of
        // 12345, so each preview gets a distinct id.
        mSuggArticle.setId("l_" + System.currentTimeMillis());
        mSuggArticle.setVerdad(StandAloneApp.getInstance().getPendingSuggestionVerdad());
        mSuggArticle.setReto(StandAloneApp.getInstance().getPendingSuggestionReto());
        mSuggArticle.setType("T");
        mSuggArticle.setCollection(StandAloneApp.getInstance().getActiveCollection());
    }

    /**
     * Swaps the menu_clear item's view for an indeterminate progress layout; hideSendingIndicator
     * restores it by setting the action view back to null. MenuItem.setActionView needs API 11,
     * hence the version check.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showSendingIndicator() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (optionsMenu != null) {
                MenuItem refreshItem = optionsMenu.findItem(R.id.menu_clear);
                if (refreshItem != null) {
                    refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void hideSendingIndicator() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            if (optionsMenu != null) {
                MenuItem refreshItem = optionsMenu.findItem(R.id.menu_clear);
                if (refreshItem != null) {
                    refreshItem.setActionView(null);
                }
            }
        }
    }

    /**
     * Receives the generated image file, logs a share-start analytics event for the chosen
     * channel, then hands the file to WhatsApp or Messenger.
     */
    @Override
    public void onCreatePlacaSuccess(File placaFile) {

        if (SHARE_WHATSAPP.equals(shareMethod)) {
            Event mAnalyticalEvent = new Event(StandAloneApp.getInstance().getTrackerHelper().getTracker(), VREventLabel.getEventActionSendToWhatsappLabel());
            mAnalyticalEvent.sendInitShareEvent();

            StandAloneApp.getInstance().sendPlacaToWhatsApp(placaFile, getActivity());
        } else {
            Event mAnalyticalEvent = new Event(StandAloneApp.getInstance().getTrackerHelper().getTracker(), VREventLabel.getEventActionSendToMessengerLabel());
            mAnalyticalEvent.sendInitShareEvent();

            Uri uriToImage = Uri.fromFile(placaFile);
            onSendToMessenger(uriToImage);
        }
    }

    /**
     * Builds share parameters from the image Uri with a PNG MIME type and the app metadata JSON.
     */
    private void onSendToMessenger(Uri data) {
        Log.i("PruShare", "SuggestionPreviewVoR, onSendToMessenger()");
        String myMimeType = "image/png";
        String metadata = StandAloneApp.getInstance().getAppMetadataAsJson();
        ShareToMessengerParams shareToMessengerParams =
                ShareToMessengerParams.newBuilder(data, myMimeType)
                        .setMetaData(metadata)
                        .build();

        // When the app was opened from Messenger to pick content, the reply goes back through
        // finishShareToMessenger and the flag is reset so the next share starts a fresh one.
        // Otherwise shareToMessenger opens Messenger under REQUEST_CODE_SHARE_TO_MESSENGER.
        if (StandAloneApp.getInstance().getIsPicking()) {
            Log.i("PruShare", "SuggestionPreviewVoR, onSendToMessenger(), IF!, metadata: " + metadata);
            MessengerUtils.finishShareToMessenger(this, shareToMessengerParams);
            StandAloneApp.getInstance().setIsPicking(false);
        } else {
            Log.i("PruShare", "SuggestionPreviewVoR, onSendToMessenger(), ELSE!, metadata: " + metadata);
            MessengerUtils.shareToMessenger(
                    this,
                    StandAloneApp.REQUEST_CODE_SHARE_TO_MESSENGER,
                    shareToMessengerParams);
        }
    }

    @Override
    public void onCreatePlacaFailed() {
        // On a failed placa only a toast is shown; shareMethod is left as is, so a retry tap
        // re-sets it anyway.
        Toast.makeText(getActivity(), getString(R.string.share_placa_failed_toast), Toast.LENGTH_LONG).show();
    }

    /**
     * Empty result arrays (cancelled request) are treated as a denial. A grant replays the tap
     * that triggered the request, chosen by shareMethod. A denial only shows an explanatory
     * dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (SHARE_WHATSAPP.equals(shareMethod)) {
                        // Null is passed because both tap handlers share mSuggArticle and ignore
                        // their argument.
                        onWhatsAppShareTap(null);
                    } else {
                        onFacebookShareTap(null);
                    }
                } else {
                    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                    alertDialog.setTitle(getString(R.string.title_no_granted));
                    alertDialog.setMessage(getString(R.string.text_permission_request_write_external));
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters this activity from StandAloneApp so a placa finishing later is not delivered
        // to a destroyed activity.
        StandAloneApp.getInstance().releaseCreatePlacaListener(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        CustomDimensionsHelper.getInstance().setUserCustomDimensions();
        // Paired with reportActivityStop in onStop, so each visible period is reported once.
        StandAloneApp.getInstance().getTrackerHelper().getAnalytics().reportActivityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with deactivateApp in onPause for the Facebook app events session.
        AppEventsLogger.activateApp(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        StandAloneApp.getInstance().getTrackerHelper().getAnalytics().reportActivityStop(this);
    }

    @Override
    public void onFacebookShareTap(VRArticle article) {
        // Taps are ignored while a placa is already being created, so repeated taps cannot start a
        // second one.
        if (!StandAloneApp.getInstance().isCreatingPlaca()) {

            // Set before the permission check so onRequestPermissionsResult can replay the same
            // channel after a grant.
            this.shareMethod = SHARE_MESSENGER;

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // ¡Sin permiso! Se lo pedimos
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                // The result arrives later via onCreatePlacaSuccess or onCreatePlacaFailed on this
                // activity.
                Toast.makeText(getActivity(), getString(R.string.share_placa_toast), Toast.LENGTH_SHORT).show();
                StandAloneApp.getInstance().createPlaca(mSuggArticle, getActivity());
            }
        }
    }

    @Override
    public void onWhatsAppShareTap(VRArticle article) {
        // Same flow as onFacebookShareTap, with the WhatsApp channel recorded instead.
        if (!StandAloneApp.getInstance().isCreatingPlaca()) {

            this.shareMethod = SHARE_WHATSAPP;

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // ¡Sin permiso! Se lo pedimos
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                Toast.makeText(getActivity(), getString(R.string.share_placa_toast), Toast.LENGTH_SHORT).show();
                StandAloneApp.getInstance().createPlaca(mSuggArticle,getActivity());
            }
        }
    }

    /*
    INTERFACE FOOT ACTION BUTTON: ESCRIBIR NUEVA VOR
     */
    @Override
    public void onNextTap() {
        // Also clears the pending suggestion, but returns RESULT_CANCELED, unlike menu_clear,
        // which returns RESULT_OK.
        doFinish(true, RESULT_CANCELED);
    }
}
