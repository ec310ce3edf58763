package com.syranix.quotes.shared.io;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

    // A user waiting on the screen gets a shorter timeout.
    private static final int TIMEOUT_FROM_UI_MS = 15000;
    private static final int TIMEOUT_MS = 30000;

    public Utils(Context context) {
    }

    /**
     * GETs the url and hands the response body to the handler; returns what the handler parsed.
     */
    public Object executeGet(String url, JSONHandler handler, boolean fromUi) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        int timeout = fromUi ? TIMEOUT_FROM_UI_MS : TIMEOUT_MS;
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        try {
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            return handler.parse(reader);
        } finally {
            connection.disconnect();
        }
    }
}
