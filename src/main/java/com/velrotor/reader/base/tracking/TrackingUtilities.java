/*
 * Turns each analytics event into one info line of the Android log, built by concatenating the
 * passed values. The methods keep no state, so they can be called in any order and from anywhere.
 */
package com.velrotor.reader.base.tracking;

import android.util.Log;

import at.apa.pdfwlclient.lensing.liveNews.LiveNews;

import java.util.List;

/**
 * Stand-in for the analytics backend, which can't be had here: each event is written to the log
 * (tag "Tracking") and nothing is sent anywhere.
 */
public final class TrackingUtilities {
    private static final String TAG = "Tracking";

    private TrackingUtilities() {
    }

    public static void trackEvent(String category, String action, long timestamp) {
        Log.i(TAG, "event category=" + category + " action=" + action + " time=" + timestamp);
    }

    public static void trackLiveNewsArticle(LiveNews article, String accessMethod, String scrollPercentage, long openedAt, String characterCount) {
        // The article is read for its guid and category, so a null article throws
        // NullPointerException before anything is logged. A percent sign is appended after
        // scrollPercentage, so it is meant as a bare number: "75" logs as scrolled=75%.
        Log.i(TAG, "article guid=" + article.getGuid() + " category=" + article.getCategory() + " access=" + accessMethod
                + " scrolled=" + scrollPercentage + "% opened=" + openedAt + " characters=" + characterCount);
    }

    public static void trackLiveNewsCategory(String category, String timestamp) {
        Log.i(TAG, "category " + category + " time=" + timestamp);
    }

    public static void trackSelectedCategories(List<String> categories, long timestamp) {
        // The list is printed with its own toString, so an ArrayList of "sports" and "culture"
        // shows as [sports, culture], and a null list prints as null.
        Log.i(TAG, "selected categories " + categories + " time=" + timestamp);
    }

    public static void trackCategories(List<String> categories, long timestamp) {
        Log.i(TAG, "start page categories " + categories + " time=" + timestamp);
    }
}
