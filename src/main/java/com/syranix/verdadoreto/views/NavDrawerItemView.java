package com.syranix.verdadoreto.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syranix.verdadoreto.R;

/**
 * Root of the navdrawer_item layout: a drawer row with an icon and a title.
 */
public class NavDrawerItemView extends LinearLayout {

    public NavDrawerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The icon may be a colour resource (android.R.color.transparent), which setImageResource
     * accepts too.
     */
    public void setContent(int iconResId, String title) {
        ((ImageView) findViewById(R.id.icon)).setImageResource(iconResId);
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
