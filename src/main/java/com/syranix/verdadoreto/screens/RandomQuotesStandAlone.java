package com.syranix.verdadoreto.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.facebook.messenger.MessengerThreadParams;
import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.syranix.quotes.shared.model.analytics.Event;
import com.syranix.verdadoreto.Constants;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.helpers.GenerateNotifsHelper;
import com.syranix.verdadoreto.interfaces.CreatePlacaListener;
import com.syranix.verdadoreto.model.VRArticle;
import com.syranix.verdadoreto.model.analytics.VREvent;
import com.syranix.verdadoreto.model.analytics.VREventLabel;

import java.io.File;

/**
 * The game screen: hosts ArticleFragmentStandAlone, shares a card as an image through WhatsApp
 * or Messenger, and opens on a given card when started from a notification or the widget.
 */
public class RandomQuotesStandAlone extends BaseDrawerMenu implements
        ArticleFragmentStandAlone.OnArticleFragmentStandAloneListener, CreatePlacaListener {

    private static final String SHARE_WHATSAPP = "SHARE_WHATSAPP";
    private static final String SHARE_MESSENGER = "SHARE_MESSENGER";

    /**
     * The card and the channel of the share under way, kept for the permission result.
     */
    protected VRArticle mShareArticle;
    protected String shareMethod = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_quotes);
        // The fragment is retained, so it is only added on the first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, new ArticleFragmentStandAlone()).commit();
        }
        setupDrawerMenu();
        GenerateNotifsHelper.getInstance().regenerateAlarmaPorEntrada();

        // Opened from Messenger to reply: its game settings apply and the next shared card goes
        // back to that conversation.
        MessengerThreadParams threadParams = MessengerUtils.getMessengerThreadParamsForIntent(getIntent());
        if (threadParams != null) {
            StandAloneApp.getInstance().setIsPicking(true);
            StandAloneApp.getInstance().setGameSettingsFromJson(threadParams.metadata);
            new VREvent(mQuotesApp.getTrackerHelper().getTracker(), mQuotesApp.getAnalyticsLabel())
                    .sendInitViaMessengerEvent();
        }
    }

    /**
     * The fragment adds its article layout with addContentView. It goes into the fragment's frame,
     * so the drawer stays above it.
     */
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        ((ViewGroup) findViewById(R.id.content_frame)).addView(view, params);
    }

    @Override
    protected void setApplicationClass() {
        if (mQuotesApp == null) {
            mQuotesApp = StandAloneApp.getInstance();
        }
        mQuotesApp.loadActiveTheme();
    }

    public void checkIfStartFromNotification() {
        if (Constants.EXTRA_VALUE_CAME_FROM_NOTIFICATION.equals(getIntent().getStringExtra(Constants.EXTRA_KEY_CAME_FROM)))
            showSelectedArticle(getIntent().getStringExtra(Constants.EXTRA_KEY_ARTICLE_ID));
    }

    public void checkIfStartFromWidget() {
        if (Constants.EXTRA_VALUE_CAME_FROM_WIDGET_SHARE.equals(getIntent().getStringExtra(Constants.EXTRA_KEY_CAME_FROM)))
            showSelectedArticle(StandAloneApp.getInstance().getWidget_QuoteId());
    }

    /**
     * The pager opens on this article when the fragment builds it.
     */
    private void showSelectedArticle(String articleId) {
        mQuotesApp.getNavigationCollHelper().setNavigationType("nav_to_selected");
        mQuotesApp.getNavigationCollHelper().setSelectedArticleId(articleId);
    }

    public void onSetTitle() {
        getSupportActionBar().setTitle(mQuotesApp.getActiveCollection().getTitle());
    }

    // Interstitial ads are not part of this build.
    public void showInterstitialChance() {
    }

    // Interstitial ads are not part of this build.
    public void initInterstitialsForTablet() {
    }

    // Interstitial ads are not part of this build.
    public void initInterstitialsForPhone() {
    }

    public void goToSuggestion() {
        startActivity(new Intent(this, SuggestionFormVoR.class));
    }

    /*
    SHARING A CARD AS AN IMAGE
     */

    @Override
    public void onFacebookShare(VRArticle vrArticle) {
        share(vrArticle, SHARE_MESSENGER);
    }

    @Override
    public void onWhatsAppShare(VRArticle vrArticle) {
        share(vrArticle, SHARE_WHATSAPP);
    }

    /**
     * Taps are ignored while a placa is being built. Without write permission the share resumes
     * from onRequestPermissionsResult.
     */
    private void share(VRArticle article, String method) {
        if (!StandAloneApp.getInstance().isCreatingPlaca()) {
            mShareArticle = article;
            shareMethod = method;
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                Toast.makeText(this, getString(R.string.share_placa_toast), Toast.LENGTH_SHORT).show();
                StandAloneApp.getInstance().createPlaca(article, this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Constants.MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                share(mShareArticle, shareMethod);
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

    @Override
    public void onCreatePlacaSuccess(File placaFile) {
        if (SHARE_WHATSAPP.equals(shareMethod)) {
            new Event(mQuotesApp.getTrackerHelper().getTracker(), VREventLabel.getEventActionSendToWhatsappLabel())
                    .sendInitShareEvent();
            StandAloneApp.getInstance().sendPlacaToWhatsApp(placaFile, this);
        } else {
            new Event(mQuotesApp.getTrackerHelper().getTracker(), VREventLabel.getEventActionSendToMessengerLabel())
                    .sendInitShareEvent();
            ShareToMessengerParams shareToMessengerParams =
                    ShareToMessengerParams.newBuilder(Uri.fromFile(placaFile), "image/png")
                            .setMetaData(StandAloneApp.getInstance().getAppMetadataAsJson())
                            .build();
            // Opened from Messenger to reply: the image goes back to that conversation, once.
            if (StandAloneApp.getInstance().getIsPicking()) {
                MessengerUtils.finishShareToMessenger(this, shareToMessengerParams);
                StandAloneApp.getInstance().setIsPicking(false);
            } else {
                MessengerUtils.shareToMessenger(this, StandAloneApp.REQUEST_CODE_SHARE_TO_MESSENGER,
                        shareToMessengerParams);
            }
        }
    }

    @Override
    public void onCreatePlacaFailed() {
        Toast.makeText(this, getString(R.string.share_placa_failed_toast), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        // Stops StandAloneApp from calling back into this activity once it is destroyed.
        StandAloneApp.getInstance().releaseCreatePlacaListener(this);
        super.onDestroy();
    }
}
