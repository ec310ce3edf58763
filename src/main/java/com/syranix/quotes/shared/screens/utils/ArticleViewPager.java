package com.syranix.quotes.shared.screens.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.syranix.quotes.shared.listeners.ArticleViewPagerListener;

/**
 * The pager of articles; it keeps the listener told about ad changes.
 */
public class ArticleViewPager extends ViewPager {

    public ArticleViewPagerListener mListener;

    public ArticleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ArticleViewPagerListener listener) {
        mListener = listener;
    }

    /**
     * Releases the listener and the adapter.
     */
    public void onDestroy() {
        mListener = null;
        setAdapter(null);
    }
}
