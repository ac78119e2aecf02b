package com.velrotor.reader.base.preferences;

/**
 * Audio player preferences, provided by GenericComponent to the audio repository.
 */
public final class AudioPreferences {
    /**
     * Holds no state; GenericComponentImpl creates the one instance it shares.
     */
    public AudioPreferences() {
    }
}
