package com.velrotor.reader.core.di.app;

import android.app.Application;

/**
 * Hands out the GenericComponent that the app's Application created.
 */
public final class GenericComponentWrapper {
    private GenericComponentWrapper() {
    }

    public static GenericComponent getComponent(Application application) {
        // Throws ClassCastException unless the running Application is the app's own Application
        // class.
        return ((com.velrotor.reader.Application) application).getComponent();
    }
}
