package com.velrotor.reader.base.audio;

/**
 * Audio player helper, provided by GenericComponent to activities and audio view models.
 */
public final class AudioPlayerHelper {
    /**
     * Holds no state.
     */
    public AudioPlayerHelper() {
    }
}
