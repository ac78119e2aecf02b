/*
 * Supplies KioskNarratedArticleViewModel instances to Dagger from two providers. The constructor,
 * or create, only stores the providers. Each get() reads an AudioRepository and an
 * AudioPlayerManager and hands them to the view model's constructor in that order. The factory
 * keeps no other state, so nothing is reused between calls.
 */
package com.velrotor.reader.audio.ui;

import dagger.internal.Factory;

import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;

import javax.inject.Provider;

/**
 * Builds a new KioskNarratedArticleViewModel on each get().
 */
public final class KioskNarratedArticleViewModel_Factory implements Factory<KioskNarratedArticleViewModel> {
    private final Provider<AudioRepository> audioRepositoryProvider;
    private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

    public KioskNarratedArticleViewModel_Factory(Provider<AudioRepository> audioRepositoryProvider, Provider<AudioPlayerManager> audioPlayerManagerProvider) {
        this.audioRepositoryProvider = audioRepositoryProvider;
        this.audioPlayerManagerProvider = audioPlayerManagerProvider;
    }

    @Override
    public KioskNarratedArticleViewModel get() {
        // Providers are read on every call, not at construction; if one of them throws, no view
        // model is made and the exception reaches the caller.
        return new KioskNarratedArticleViewModel(audioRepositoryProvider.get(), audioPlayerManagerProvider.get());
    }

    public static KioskNarratedArticleViewModel_Factory create(Provider<AudioRepository> audioRepositoryProvider, Provider<AudioPlayerManager> audioPlayerManagerProvider) {
        return new KioskNarratedArticleViewModel_Factory(audioRepositoryProvider, audioPlayerManagerProvider);
    }
}
