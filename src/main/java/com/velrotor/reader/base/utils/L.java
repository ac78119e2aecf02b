/*
 * Wraps android.util.Log. log and error always write, while debug writes only when the application
 * is flagged debuggable. Every message passes through String.valueOf, so a null message logs as
 * the text null instead of failing.
 */
package com.velrotor.reader.base.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.velrotor.reader.Application;

/**
 * The app's logger. Debug lines are written only while debug logging is on, that is in a
 * debuggable build.
 */
public final class L {
    private L() {
    }

    public static boolean isDebugEnabled() {
        // With no application context yet, debug logging counts as off instead of throwing.
        return Application.getAppContext() != null
                && (Application.getAppContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void debug(String tag, String message) {
        if (isDebugEnabled()) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
