/*
 * Supplies FloatingAudioPlayerViewModel instances with no dependencies. create() and the
 * constructor give equivalent factories, and get() needs no setup before it is called.
 */
package com.velrotor.reader.base.audio;

import dagger.internal.Factory;

/**
 * Builds a new FloatingAudioPlayerViewModel on each get().
 */
public final class FloatingAudioPlayerViewModel_Factory implements Factory<FloatingAudioPlayerViewModel> {
    public FloatingAudioPlayerViewModel_Factory() {
    }

    @Override
    public FloatingAudioPlayerViewModel get() {
        return new FloatingAudioPlayerViewModel();
    }

    public static FloatingAudioPlayerViewModel_Factory create() {
        return new FloatingAudioPlayerViewModel_Factory();
    }
}
