package com.velrotor.reader.base.utils;

import android.util.Log;

/**
 * Logs on behalf of an object, tagged with its class name.
 */
public final class Logging {
    private Logging() {
    }

    public static void error(Object source, String message, Throwable throwable) {
        // An anonymous class has an empty simple name, which gives an empty tag.
        Log.e(source.getClass().getSimpleName(), message, throwable);
    }
}
