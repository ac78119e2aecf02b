/*
 * Resolves strings and colours by resource id from a context the wrapper keeps for its whole life.
 */
package com.velrotor.reader.base;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * The app's resources for injected screens and view models.
 */
public final class AppResources {
    private final Context context;

    public AppResources(Context context) {
        // Keeping the application context, not the one passed in, means an activity handed in here
        // is not held alive by this wrapper.
        this.context = context.getApplicationContext();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public int getColor(int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
