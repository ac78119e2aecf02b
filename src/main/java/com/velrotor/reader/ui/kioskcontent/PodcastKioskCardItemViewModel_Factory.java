/*
 * Keeps five providers and asks them for values only inside get(), so each new view model gets
 * what its providers hand out at that moment; create() is a static shorthand for the constructor.
 */
package com.velrotor.reader.ui.kioskcontent;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.navigator.Navigator;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new PodcastKioskCardItemViewModel on every get() from the component's providers.
 */
public final class PodcastKioskCardItemViewModel_Factory implements Factory<PodcastKioskCardItemViewModel> {
    /**
     * The providers themselves are stored, not their values, so building the factory resolves
     * nothing.
     */
    private final Provider<AppResources> appResourcesProvider;
    private final Provider<AudioRepository> audioRepositoryProvider;
    private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;
    private final Provider<AudioPlayerManager> audioPlayerManagerProvider;
    private final Provider<Navigator> navigatorProvider;

    public PodcastKioskCardItemViewModel_Factory(Provider<AppResources> appResourcesProvider, Provider<AudioRepository> audioRepositoryProvider,
                                                 Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<AudioPlayerManager> audioPlayerManagerProvider,
                                                 Provider<Navigator> navigatorProvider) {
        this.appResourcesProvider = appResourcesProvider;
        this.audioRepositoryProvider = audioRepositoryProvider;
        this.audioPlayerHelperProvider = audioPlayerHelperProvider;
        this.audioPlayerManagerProvider = audioPlayerManagerProvider;
        this.navigatorProvider = navigatorProvider;
    }

    @Override
    public PodcastKioskCardItemViewModel get() {
        // Each provider is called once per get(), in constructor argument order; whether two view
        // models share an instance is decided by each provider's own scope, not by this factory.
        return new PodcastKioskCardItemViewModel(appResourcesProvider.get(), audioRepositoryProvider.get(), audioPlayerHelperProvider.get(),
                audioPlayerManagerProvider.get(), navigatorProvider.get());
    }

    /**
     * Same arguments in the same order as the constructor; each call returns a separate factory.
     */
    public static PodcastKioskCardItemViewModel_Factory create(Provider<AppResources> appResourcesProvider, Provider<AudioRepository> audioRepositoryProvider,
                                                               Provider<AudioPlayerHelper> audioPlayerHelperProvider, Provider<AudioPlayerManager> audioPlayerManagerProvider,
                                                               Provider<Navigator> navigatorProvider) {
        return new PodcastKioskCardItemViewModel_Factory(appResourcesProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider, navigatorProvider);
    }
}
