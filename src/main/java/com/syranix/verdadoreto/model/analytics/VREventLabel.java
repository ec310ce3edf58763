/*
 * Supplies fixed label strings, through static methods, for analytics events about starting a send
 * to Messenger or WhatsApp.
 */
package com.syranix.verdadoreto.model.analytics;

import com.syranix.quotes.shared.model.analytics.EventLabel;

public class VREventLabel extends EventLabel {
    public static String getEventActionSendToMessengerLabel() {
        return "Inicio Send Messenger";
    }

    public static String getEventActionSendToWhatsappLabel() {
        return "Inicio Send Whatsapp";
    }
}
