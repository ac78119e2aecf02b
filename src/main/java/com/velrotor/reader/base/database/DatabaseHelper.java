package com.velrotor.reader.base.database;

/**
 * The app database helper, provided by GenericComponent to the audio and teaser repositories.
 */
public final class DatabaseHelper {
    /**
     * Holds no state; GenericComponentImpl creates the one instance it shares.
     */
    public DatabaseHelper() {
    }
}
