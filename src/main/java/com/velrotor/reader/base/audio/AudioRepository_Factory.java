/*
 * Supplies AudioRepository instances to Dagger from six providers. The constructor, or create,
 * only keeps the providers. Each get() reads every provider once and passes the six results to
 * AudioRepository's constructor. Nothing is cached between calls, so every call yields a new
 * repository. Each dependency is shared or fresh exactly as its own provider decides.
 */
package com.velrotor.reader.base.audio;

import dagger.internal.Factory;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.preferences.AudioPreferences;

import javax.inject.Provider;

/**
 * Builds a new AudioRepository on each get().
 */
public final class AudioRepository_Factory implements Factory<AudioRepository> {
    /**
     * There is one provider per constructor parameter of AudioRepository, kept in the same order.
     * Building the factory asks none of them for anything; they are first read inside get().
     */
    private final Provider<DatabaseHelper> databaseHelperProvider;
    private final Provider<PodcastDaoHelper> podcastDaoHelperProvider;
    private final Provider<AppResources> appResourcesProvider;
    private final Provider<TeaserRepository> teaserRepositoryProvider;
    private final Provider<CacheApi> cacheApiProvider;
    private final Provider<AudioPreferences> audioPreferencesProvider;

    public AudioRepository_Factory(Provider<DatabaseHelper> databaseHelperProvider, Provider<PodcastDaoHelper> podcastDaoHelperProvider, Provider<AppResources> appResourcesProvider, Provider<TeaserRepository> teaserRepositoryProvider, Provider<CacheApi> cacheApiProvider, Provider<AudioPreferences> audioPreferencesProvider) {
        this.databaseHelperProvider = databaseHelperProvider;
        this.podcastDaoHelperProvider = podcastDaoHelperProvider;
        this.appResourcesProvider = appResourcesProvider;
        this.teaserRepositoryProvider = teaserRepositoryProvider;
        this.cacheApiProvider = cacheApiProvider;
        this.audioPreferencesProvider = audioPreferencesProvider;
    }

    @Override
    public AudioRepository get() {
        // The providers are asked left to right in parameter order. If any of them throws, no
        // repository is made and the exception reaches the caller of get().
        return new AudioRepository(databaseHelperProvider.get(), podcastDaoHelperProvider.get(), appResourcesProvider.get(), teaserRepositoryProvider.get(), cacheApiProvider.get(), audioPreferencesProvider.get());
    }

    public static AudioRepository_Factory create(Provider<DatabaseHelper> databaseHelperProvider, Provider<PodcastDaoHelper> podcastDaoHelperProvider, Provider<AppResources> appResourcesProvider, Provider<TeaserRepository> teaserRepositoryProvider, Provider<CacheApi> cacheApiProvider, Provider<AudioPreferences> audioPreferencesProvider) {
        return new AudioRepository_Factory(databaseHelperProvider, podcastDaoHelperProvider, appResourcesProvider, teaserRepositoryProvider, cacheApiProvider, audioPreferencesProvider);
    }
}
