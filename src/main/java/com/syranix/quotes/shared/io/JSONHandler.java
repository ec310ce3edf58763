package com.syranix.quotes.shared.io;

import android.content.Context;

import java.io.IOException;
import java.io.Reader;

/**
 * Turns a JSON response into the app's model object.
 */
public abstract class JSONHandler {

    public JSONHandler(Context context) {
    }

    public abstract Object parse(String json) throws IOException;

    public abstract Object parse(Reader json) throws IOException;
}
