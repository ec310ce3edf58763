package com.syranix.quotes.shared.model.analytics;

/**
 * Base of the apps' classes of event label texts.
 */
public class EventLabel {
}
