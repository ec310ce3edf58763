/*
 * A horizontal row inflated from navdrawer_subtitle_view, whose title text is set through
 * setContent.
 */
package com.syranix.verdadoreto.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syranix.verdadoreto.R;

@SuppressLint("NewApi")
public class NavDrawerSubtitleView extends LinearLayout {

	public NavDrawerSubtitleView(Context context) {
		this(context, null);
	}

	public NavDrawerSubtitleView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(HORIZONTAL);

		// Passing true attaches the layout's views straight into this row.
		LayoutInflater.from(context).inflate(R.layout.navdrawer_subtitle_view, this, true);
	}

	/**
	 * Looks up the title view on each call, so the layout must contain R.id.title.
	 */
	public void setContent(String title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}
}
