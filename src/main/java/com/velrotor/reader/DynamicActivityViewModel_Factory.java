/*
 * Turns two providers into DynamicActivityViewModel instances for Dagger. The constructor, or
 * create, stores the providers and asks them for nothing. Each get() then pulls an
 * AudioPlayerManager and an AudioPlayerHelper and passes both to the view model's constructor.
 */
package com.velrotor.reader;

import dagger.internal.Factory;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import javax.inject.Provider;

/**
 * Builds a new DynamicActivityViewModel on each get().
 */
public final class DynamicActivityViewModel_Factory implements Factory<DynamicActivityViewModel> {
    private final Provider<AudioPlayerManager> audioPlayerManagerProvider;
    private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

    public DynamicActivityViewModel_Factory(Provider<AudioPlayerManager> audioPlayerManagerProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
        this.audioPlayerManagerProvider = audioPlayerManagerProvider;
        this.audioPlayerHelperProvider = audioPlayerHelperProvider;
    }

    @Override
    public DynamicActivityViewModel get() {
        // Both providers are asked again on every call, so each view model gets whatever instances
        // those providers hand out at that moment, shared or new.
        return new DynamicActivityViewModel(audioPlayerManagerProvider.get(), audioPlayerHelperProvider.get());
    }

    public static DynamicActivityViewModel_Factory create(Provider<AudioPlayerManager> audioPlayerManagerProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider) {
        return new DynamicActivityViewModel_Factory(audioPlayerManagerProvider, audioPlayerHelperProvider);
    }
}
