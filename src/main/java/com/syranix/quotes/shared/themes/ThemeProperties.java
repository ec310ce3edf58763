package com.syranix.quotes.shared.themes;

import android.graphics.Color;
import android.view.Gravity;

import java.util.Properties;

/**
 * A theme's properties. The layout accessors read the key
 * [prefix + "__"] + element + "_" + orientation + "_" + property, e.g. "footView_port_bottom"
 * or "img__textBox_land_textAlign".
 */
public class ThemeProperties extends Properties {

    private String key(String prefix, String element, String orientation, String property) {
        return (prefix == null ? "" : prefix + "__") + element + "_" + orientation + "_" + property;
    }

    /**
     * A percent of the parent size as a fraction: 10 gives 0.10.
     */
    public float getPercent(String prefix, String element, String orientation, String property) {
        return Float.parseFloat(getProperty(key(prefix, element, orientation, property))) / 100f;
    }

    // In dp.
    public int getInt(String prefix, String element, String orientation, String property) {
        return Integer.parseInt(getProperty(key(prefix, element, orientation, property)));
    }

    /**
     * "left", "center" or "right" as an android.view.Gravity value.
     */
    public int getGravity(String prefix, String element, String orientation, String property) {
        String value = getProperty(key(prefix, element, orientation, property));
        if ("right".equals(value))
            return Gravity.RIGHT;
        if ("center".equals(value))
            return Gravity.CENTER_HORIZONTAL;
        return Gravity.LEFT;
    }

    public String getString(String key) {
        return getProperty(key);
    }

    // "#RRGGBB" or "#AARRGGBB".
    public int getColor(String key) {
        return Color.parseColor(getProperty(key));
    }
}
