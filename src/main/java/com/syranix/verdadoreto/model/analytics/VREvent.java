/*
 * Sends one analytics event hit marking an app start that came from a Messenger button, filed
 * under the navigation category and using the tracker and label handed to the Event superclass.
 */
package com.syranix.verdadoreto.model.analytics;

import com.syranix.quotes.shared.model.analytics.Event;
import com.syranix.quotes.shared.model.analytics.EventCategory;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class VREvent extends Event{

    public VREvent(Tracker argTracker, String argLabel) {
        super(argTracker, argLabel);
    }

    public void sendInitViaMessengerEvent() {
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(EventCategory.navigation.getEventCategName())
                .setAction(VREventAction.cameFromMessenger.getEventActionName())
                .setLabel(mLabel)
                .build());
    }
}
