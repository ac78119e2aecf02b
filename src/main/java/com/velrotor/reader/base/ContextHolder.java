package com.velrotor.reader.base;

import android.content.Context;

import com.velrotor.reader.Application;

/**
 * Gives code without a context of its own the app context.
 */
public final class ContextHolder {
    private static final ContextHolder INSTANCE = new ContextHolder();

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        // Reads Application's static instance, so it is null before Application.onCreate has run.
        return Application.getAppContext();
    }
}
