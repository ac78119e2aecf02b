package com.velrotor.reader.base.audio.utils;

/**
 * Audio player manager, provided by GenericComponent to the audio view models.
 */
public final class AudioPlayerManager {
    public AudioPlayerManager() {
    }
}
