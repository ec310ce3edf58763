/*
 * Analytics event categories, each carrying the text that Event puts in the hit's category.
 */
package com.syranix.quotes.shared.model.analytics;

public enum EventCategory {
    navigation("Navegacion"),
    login("Login"),
    share("Compartir");

    private final String mName;

    EventCategory(String name) {
        mName = name;
    }

    // The category text sent to analytics.
    public String getEventCategName() {
        return mName;
    }
}
