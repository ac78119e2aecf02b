/*
 * Reads strings, flags, integers, string arrays and display metrics through the stored context's
 * Resources, fetched on every call rather than held.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The app's resources, read anew on each call so a configuration change is always reflected.
 */
public final class VolatileResources {
    private final Context context;

    public VolatileResources(Context context) {
        // The application context is kept instead of the one passed in, so holding this object
        // does not keep an activity alive.
        this.context = context.getApplicationContext();
    }

    public String getString(int resId) {
        // An id that does not exist makes Resources throw NotFoundException, here and in the other
        // getters.
        return context.getResources().getString(resId);
    }

    public String getFormattedString(int resId, Object... formatArgs) {
        // formatArgs fill the resource's format specifiers as String.format does: a resource "%1$d
        // items" with argument 3 gives "3 items".
        return context.getResources().getString(resId, formatArgs);
    }

    public boolean getBoolean(int resId) {
        return context.getResources().getBoolean(resId);
    }

    public int getInteger(int resId) {
        return context.getResources().getInteger(resId);
    }

    public String[] getStringArray(int resId) {
        return context.getResources().getStringArray(resId);
    }

    public DisplayMetrics getDisplayMetrics() {
        return context.getResources().getDisplayMetrics();
    }
}
