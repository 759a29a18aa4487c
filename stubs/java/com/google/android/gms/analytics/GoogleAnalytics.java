package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Plain stand-in for Google Analytics, which no registry here serves: hands out Trackers that
 * write each hit to the log and send nothing.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
