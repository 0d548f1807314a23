package com.torbedor.we.valueadded.ssp.core.util;

/**
 * The same event reporting as BiReporter, under the name the renders and the landing page use.
 */
public class EventReporter extends BiReporter {
}
