/*
 * Static helpers that read the current display metrics for the screen width and for a Screen value
 * describing the orientation.
 */
package com.syranix.quotes.shared.screens.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size helpers.
 */
public class ScreenUtils {

    /**
     * The screen's orientation, from its size.
     */
    public static class Screen {
        private final boolean portrait;

        Screen(int width, int height) {
            // A square screen counts as portrait: 1080×1080 is portrait, while 1920 wide by 1080
            // high is landscape.
            portrait = height >= width;
        }

        public boolean isPortrait() {
            return portrait;
        }
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static Screen getScreen(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Screen(metrics.widthPixels, metrics.heightPixels);
    }
}
