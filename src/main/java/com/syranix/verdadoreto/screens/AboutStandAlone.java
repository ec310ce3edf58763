package com.syranix.verdadoreto.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syranix.quotes.shared.screens.About;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.app.StandAloneApp;
import com.syranix.verdadoreto.fragments.AboutFreqFragment;
import com.syranix.verdadoreto.fragments.AboutTimeDialogFragment;
import com.syranix.verdadoreto.helpers.CustomDimensionsHelper;
import com.syranix.verdadoreto.helpers.GenerateNotifsHelper;
import com.syranix.verdadoreto.interfaces.AboutFreqFragmentListener;
import com.syranix.verdadoreto.interfaces.AboutTimeDialogFragmentListener;

public class AboutStandAlone extends About
        implements AboutFreqFragmentListener, AboutTimeDialogFragmentListener {

    // True if the user has set the time or the frequency
    // to show notifications, we need to generate the new
    // alarma when the activity stops
    private boolean hasToRegenerate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show the title in the actionBar
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(R.string.menu_acerca_label);

        // Set up the views
        setupViews();

        if (savedInstanceState == null) {
            // Set only on a fresh creation, not when the activity is rebuilt from saved state.
            urlWebView = "http://webviews.example/webview/index.php?searchIcon=false&ref=Android&width=%&language=%";
        }
    }

    /**
     * It sets up the UI of the activity, referencing all the views,
     * creating touch event listeners, etc.
     */
    private void setupViews() {
        setContentView(R.layout.about);

        // Set the application Version
        TextView appNameAndVersion = (TextView) findViewById(R.id.version_number_text);
        setAppNameAndVersion(appNameAndVersion, getResources().getString(R.string.app_name));

   /* ----- Notifications section ----- */
        // The top line that allows the user to select the notifications frequency
        RelativeLayout notifsFreqLine = (RelativeLayout) findViewById(R.id.notifs_freq_line);
        notifsFreqLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFreqsSelected();
            }
        });
        // The bottom line that allows the user to select the notifications time
        RelativeLayout notifsTimeLine = (RelativeLayout) findViewById(R.id.notifs_time_line);
        notifsTimeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTimeSelected();
            }
        });

        // Set the actual alarma frequency to show
        setFrequencyText();
        // Set the actual time to show in the text
        setTimeText();
    }

    /**
     * It sets the frequency actual of the notifications in the text
     */
    public void setFrequencyText() {
        // Get the frequency the user has selected for notifications
        int actualFrequency = getResources().getIdentifier(StandAloneApp.getInstance().getNotifications().getActualFrequency().string, "string", getActivity().getPackageName());
        TextView notifsActualFreqText = (TextView) findViewById(R.id.notifs_actual_freq_text);
        // getIdentifier returns 0 when no string resource has that name; the text is then left as
        // it was.
        if (actualFrequency != 0) {
            notifsActualFreqText.setText(actualFrequency);
        }
    }

    /**
     * It sets the time actual of the notifications in the text
     */
    public void setTimeText() {
        TextView notifsTimeText = (TextView) findViewById(R.id.notifs_time_text);
        notifsTimeText.setText(StandAloneApp.getInstance().getNotifications().actualTimeToString());
    }

    /**
     * It loads the frequency selection fragment for the user to choose
     */
    public void loadAboutFreqFragment() {
        final AboutFreqFragment mFragment = (AboutFreqFragment)
                getSupportFragmentManager().findFragmentByTag("about_freq_fragment");

        // A missing or detached fragment gets a new instance. An attached one is detached and
        // reattached instead, which rebuilds its view.
        if (mFragment==null || mFragment.isDetached()) {
            final AboutFreqFragment newFragment = new AboutFreqFragment();
            // Registered before the transaction so a list click reaches onListFreqItemClicked.
            newFragment.setAboutFreqFragmentListener(this);
            // Replaces whatever sits in the content root. The tag is how onListFreqItemClicked and
            // onBackPressed find the fragment again.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content,
                            newFragment, "about_freq_fragment")
                    .commit();
        } else {
            // Two separate commits: the detach tears down the view and the attach builds it again.
            getSupportFragmentManager().beginTransaction().detach(mFragment).commit();
            getSupportFragmentManager().beginTransaction().attach(mFragment).commit();
        }
    }

    /**
     * It loads the time selector fragment for the user to choose the time
     */
    public void showAboutTimeDialogFragment() {
        final AboutTimeDialogFragment newFragment = new AboutTimeDialogFragment();
        newFragment.setAboutTimeDialogFragmentListener(this);
        newFragment.show(getSupportFragmentManager(), "about_time_picker");
    }

    /**
     * It performs the actions when the user hits the notifications
     * frequency line to show a list of frequencies
     */
    private void onFreqsSelected() {
        loadAboutFreqFragment();
    }

    /**
     * It performs the actions when the user hits the time line
     * to show a dialog time picker
     */
    public void onTimeSelected() {
        showAboutTimeDialogFragment();
    }

    @Override
    public void onListFreqItemClicked() {
        // The user selected a frequency option from the list
        // forcing to regenerate the alarma
        setFrequencyText();
        // Regeneration waits until onStop, so several changes in one visit trigger a single
        // regeneration.
        hasToRegenerate = true;
        // Now release the fragment
        final AboutFreqFragment mFragment = (AboutFreqFragment)
                getSupportFragmentManager().findFragmentByTag("about_freq_fragment");
        if (mFragment != null && !mFragment.isDetached()) {
            // Release the listener before removing the fragment so it can no longer call back into
            // this activity.
            mFragment.releaseAboutFreqFragmentListener(this);
            // The callback may arrive after state was saved, where commit() would throw; this
            // removal can then be lost on restore.
            getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onTimeChanged() {
        // The user selected a time and saved it
        // forcing to regenerate the alarma
        setTimeText();
        // Same deferral as a frequency change: the alarma is rebuilt once, in onStop.
        hasToRegenerate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set the custom dimensions
        CustomDimensionsHelper.getInstance().setUserCustomDimensions();

        // Report the activity start to Google analytics
        mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Regenerate the alarma if the user changed the frequency or the time
        if (hasToRegenerate) {
            // Clear the flag only after regenerating, so a later stop without new changes does
            // nothing.
            triggerGenerateAlarma();
            hasToRegenerate = false;
        }
        // Report the activity stop to Google analytics
        mQuotesApp.getTrackerHelper().getAnalytics().reportActivityStop(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open frequency list first and leaves the activity only when none is
        // shown.
        if(getSupportFragmentManager()
                .findFragmentByTag("about_freq_fragment")!=null) {
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().
                    findFragmentByTag("about_freq_fragment")).commit();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home item is still passed to the superclass after finishing.
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * It triggers a new generate notifs helper
     * in order to generate a new alarma
     */
    private void triggerGenerateAlarma() {
        GenerateNotifsHelper.getInstance().generateAlarma();
    }

    @Override
    protected void setApplicationClass() {
        // Recover the StandAloneApp instance
        if (mQuotesApp == null) {
            mQuotesApp = StandAloneApp.getInstance();
        }
    }
}
