package com.syranix.quotes.shared.views.utils;

import com.syranix.quotes.shared.app.QuotesApp;

public class ViewsUtils {

    /**
     * Scales a text size given for a 320dp-wide screen to this screen's smallest width.
     */
    public static float getTextSize(float size) {
        return size * QuotesApp.getContext().getResources().getConfiguration().smallestScreenWidthDp / 320f;
    }
}
