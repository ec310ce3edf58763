package com.syranix.verdadoreto.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.helpers.CustomDimensionsHelper;

public class SuggestionFormVoR extends AppCompatActivity {

    private static final String TAG = "SuggestionFormVoR";

    /**
     * Request code used to start the Suggestion Preview screen
     */
    public static final int NO_SHOW_SUGG_FORM_SCREEN = 2835;

    // View that displays the suggestion guidelines
    protected TextView mSuggestionGuidelineText;
    // View that displays the owner's avatar
    protected ImageView mOwnerAvatarImage;

    protected Button mBtnNext;

    protected EditText mEditTextVerdad;
    protected EditText mEditTextReto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            // Setting content view
            setContentView(R.layout.activity_suggest_form);

            //Display home button on action bar
            getSupportActionBar().setHomeButtonEnabled(true);
            //Set title on action bar
            getSupportActionBar().setTitle(R.string.screen_suggestions_title);

            setupViews();
        }
    }

    protected void setupViews() {

        mOwnerAvatarImage = (ImageView) findViewById(R.id.owner_avatar);
        mSuggestionGuidelineText = (TextView) findViewById(R.id.suggestion_guide_text);
        mEditTextVerdad = (EditText) findViewById(R.id.suggestion_text_verdad);
        mEditTextReto = (EditText) findViewById(R.id.suggestion_text_reto);

        mBtnNext = (Button) findViewById(R.id.btn_sugg_next);
        mBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tryToSubmit();
            }
        });
    }

    protected void saveSuggestionInPrefs(String verdad, String reto){
        StandAloneApp.getInstance().setPendingSuggestion(verdad, reto);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.suggestion_form, menu);
        return true;
    }

    /**
     * Both fields must contain non-whitespace text. Otherwise the submit is silently ignored, with
     * no message shown.
     */
    private void tryToSubmit() {
        String verdad = mEditTextVerdad.getText().toString();
        String reto = mEditTextReto.getText().toString();

        if (verdad == null || verdad.trim().length() == 0) {
            return;
        }
        if (reto == null || reto.trim().length() == 0) {
            return;
        }
        goToSuggPreview();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_send:
                tryToSubmit();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    private void goToSuggPreview() {
        // The text is saved before the preview starts so onResume can refill the fields when this
        // screen comes back.
        saveSuggestionInPrefs(mEditTextVerdad.getText().toString(), mEditTextReto.getText().toString());
        // start the Suggestion preview activity
        Intent showSuggPreviewIntent = new Intent(this, SuggestionPreviewVoR.class);
        startActivityForResult(showSuggPreviewIntent, NO_SHOW_SUGG_FORM_SCREEN);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including the first. The fields get the last saved suggestion,
        // which onPause has saved from them unless the preview emptied it since.
        String savedVerdad = StandAloneApp.getInstance().getPendingSuggestionVerdad();
        String savedReto = StandAloneApp.getInstance().getPendingSuggestionReto();
        mEditTextVerdad.setText(savedVerdad);
        mEditTextReto.setText(savedReto);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the text typed when the screen is left briefly or recreated, not when it closes.
        if (!isFinishing()) {
            saveSuggestionInPrefs(mEditTextVerdad.getText().toString(), mEditTextReto.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Only RESULT_OK from the preview closes the form. Any other result returns to it with the
        // saved text.
        if(requestCode == NO_SHOW_SUGG_FORM_SCREEN && resultCode == Activity.RESULT_OK){
            //finish this screen for new suggestion
            finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //Sets custom dimensions for the current user
        CustomDimensionsHelper.getInstance().setUserCustomDimensions();
        // reportActivityStart is paired with reportActivityStop in onStop.
        StandAloneApp.getInstance().getTrackerHelper().getAnalytics().reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        StandAloneApp.getInstance().getTrackerHelper().getAnalytics().reportActivityStop(this);
    }
}
