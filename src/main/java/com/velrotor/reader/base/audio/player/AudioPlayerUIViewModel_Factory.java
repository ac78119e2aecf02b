/*
 * Supplies AudioPlayerUIViewModel instances to Dagger from three providers. The constructor, or
 * create, stores them without reading them. Each get() reads an AudioRepository, an
 * AudioPlayerHelper and a Navigator and hands them to the view model's constructor. The factory
 * holds no other state, so each call builds a fresh view model.
 */
package com.velrotor.reader.base.audio.player;

import dagger.internal.Factory;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.navigator.Navigator;

import javax.inject.Provider;

/**
 * Builds a new AudioPlayerUIViewModel on each get().
 */
public final class AudioPlayerUIViewModel_Factory implements Factory<AudioPlayerUIViewModel> {
    private final Provider<AudioRepository> audioRepositoryProvider;
    private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;
    private final Provider<Navigator> navigatorProvider;

    public AudioPlayerUIViewModel_Factory(Provider<AudioRepository> audioRepositoryProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<Navigator> navigatorProvider) {
        this.audioRepositoryProvider = audioRepositoryProvider;
        this.audioPlayerHelperProvider = audioPlayerHelperProvider;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public AudioPlayerUIViewModel get() {
        // The providers are read in constructor-parameter order on every call. Whether two view
        // models share a repository, helper or navigator depends only on what each provider
        // returns.
        return new AudioPlayerUIViewModel(audioRepositoryProvider.get(), audioPlayerHelperProvider.get(), navigatorProvider.get());
    }

    public static AudioPlayerUIViewModel_Factory create(Provider<AudioRepository> audioRepositoryProvider, Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<Navigator> navigatorProvider) {
        return new AudioPlayerUIViewModel_Factory(audioRepositoryProvider, audioPlayerHelperProvider, navigatorProvider);
    }
}
