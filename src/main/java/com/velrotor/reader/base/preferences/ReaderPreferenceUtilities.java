/*
 * Reads and writes single int, boolean and string settings in one private SharedPreferences file
 * of the application context. The file is fetched on every call rather than held in a field. Each
 * getter returns its default when the key is absent.
 */
package com.velrotor.reader.base.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrotor.reader.Application;

/**
 * The reader's settings, kept in the SharedPreferences file "reader_preferences".
 */
public final class ReaderPreferenceUtilities {
    private static final String FILE_NAME = "reader_preferences";

    private ReaderPreferenceUtilities() {
    }

    private static SharedPreferences preferences() {
        return Application.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // failed disk write is not reported to the caller.
        preferences().edit().putInt(key, value).apply();
    }

    /**
     * A key that was never written reads as false.
     */
    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }
}
