package com.syranix.verdadoreto.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syranix.quotes.shared.screens.BaseSherlockFragmentActivity;
import com.syranix.verdadoreto.R;
import com.syranix.verdadoreto.adapters.DrawerMenuListAdapter;
import com.syranix.verdadoreto.app.StandAloneApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screen with the navigation drawer. The subclass's layout holds a DrawerLayout "drawer_layout"
 * with the ListView "navdrawer_list"; the subclass calls setupDrawerMenu() after setContentView.
 */
public abstract class BaseDrawerMenu extends BaseSherlockFragmentActivity {

    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    protected DrawerMenuListAdapter mDrawerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the startup message only once per process, on the first screen after the splash.
        mQuotesApp.checkForStartupMessageOnce(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session may have been opened in LoginVoR meanwhile.
        refreshDrawerMenu();
    }

    protected void setupDrawerMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.navdrawer_list);
        mDrawerAdapter = new DrawerMenuListAdapter(this, getVisibleItems(), new ArrayList<String>());
        mDrawerList.setAdapter(mDrawerAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onDrawerItemClick(mDrawerAdapter.getClickedItemByPosition(position));
            }
        });

        // The home button of the action bar opens and closes the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(new DrawerArrowDrawable(this));
    }

    public void refreshDrawerMenu() {
        mDrawerAdapter.updateVisibleItems(getVisibleItems(), true);
    }

    /**
     * Header, play, contribute, configure and more apps, then logout while a session is open.
     */
    private List<Integer> getVisibleItems() {
        List<Integer> items = new ArrayList<Integer>(Arrays.asList(
                DrawerMenuListAdapter.NAVDRAWER_ITEM_HEADER,
                DrawerMenuListAdapter.NAVDRAWER_ITEM_PLAY,
                DrawerMenuListAdapter.NAVDRAWER_ITEM_CONTRIBUTE,
                DrawerMenuListAdapter.NAVDRAWER_ITEM_CONFIGURE,
                DrawerMenuListAdapter.NAVDRAWER_ITEM_MORE_APPS));
        if (StandAloneApp.getUserSession().isOpened())
            items.add(DrawerMenuListAdapter.NAVDRAWER_ITEM_LOGOUT);
        return items;
    }

    private void onDrawerItemClick(int item) {
        mDrawerLayout.closeDrawer(mDrawerList);
        switch (item) {
            case DrawerMenuListAdapter.NAVDRAWER_ITEM_HEADER:
                // LoginVoR logs in with no session and refreshes an expired one.
                if (!StandAloneApp.getUserSession().isActive())
                    startActivity(new Intent(this, LoginVoR.class));
                break;
            case DrawerMenuListAdapter.NAVDRAWER_ITEM_PLAY:
                // SelectGameSettings starts a new game screen, so this one is closed.
                startActivity(new Intent(this, SelectGameSettings.class));
                finish();
                break;
            case DrawerMenuListAdapter.NAVDRAWER_ITEM_CONTRIBUTE:
                startActivity(new Intent(this, SuggestionFormVoR.class));
                break;
            case DrawerMenuListAdapter.NAVDRAWER_ITEM_CONFIGURE:
                startActivity(new Intent(this, AboutStandAlone.class));
                break;
            case DrawerMenuListAdapter.NAVDRAWER_ITEM_MORE_APPS:
                startActivity(new Intent(this, MoreAppsStandAlone.class));
                break;
            case DrawerMenuListAdapter.NAVDRAWER_ITEM_LOGOUT:
                StandAloneApp.getUserSession().clearSession();
                refreshDrawerMenu();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout.isDrawerOpen(mDrawerList))
                mDrawerLayout.closeDrawer(mDrawerList);
            else
                mDrawerLayout.openDrawer(mDrawerList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
