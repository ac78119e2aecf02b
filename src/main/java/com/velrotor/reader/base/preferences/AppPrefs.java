package com.velrotor.reader.base.preferences;

/**
 * App preferences, provided by GenericComponent to the splash screen.
 */
public final class AppPrefs {
    /**
     * Holds no state; GenericComponentImpl creates the one instance it shares.
     */
    public AppPrefs() {
    }
}
