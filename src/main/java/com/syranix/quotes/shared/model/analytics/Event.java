/*
 * Sends fixed analytics events through the given tracker. Each public method picks a category and
 * a Spanish action text, and private send() adds the label passed to the constructor.
 */
package com.syranix.quotes.shared.model.analytics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * An analytics event with a fixed label; each send method sends one hit of its category and action.
 */
public class Event {

    protected Tracker mTracker;
    protected String mLabel;

    public Event(Tracker tracker, String label) {
        mTracker = tracker;
        mLabel = label;
    }

    public void sendInitLogin() {
        send(EventCategory.login, "Inicio login");
    }

    public void sendSuccessLogin() {
        send(EventCategory.login, "Login correcto");
    }

    public void sendInitShareEvent() {
        send(EventCategory.share, "Inicio compartir");
    }

    private void send(EventCategory category, String action) {
        // Builds one event hit from the category's text, the action and the fixed label, then
        // sends it on the tracker.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category.getEventCategName())
                .setAction(action)
                .setLabel(mLabel)
                .build());
    }
}
