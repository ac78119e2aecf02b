/*
 * Keeps one provider per TeaserRepository dependency. On each get() it asks every provider once
 * for its current instance and passes the three to a new repository. Nothing is cached between
 * calls, so whether repositories share dependencies depends only on what the providers return.
 * create() is the static way to build the factory from the same three providers.
 */
package com.velrotor.reader.base.network.repository;

import dagger.internal.Factory;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.network.api.ContentApi;

import javax.inject.Provider;

/**
 * Builds a new TeaserRepository on each get().
 */
public final class TeaserRepository_Factory implements Factory<TeaserRepository> {
    private final Provider<ContentApi> contentApiProvider;
    private final Provider<AppResources> appResourcesProvider;
    private final Provider<DatabaseHelper> databaseHelperProvider;

    public TeaserRepository_Factory(Provider<ContentApi> contentApiProvider, Provider<AppResources> appResourcesProvider, Provider<DatabaseHelper> databaseHelperProvider) {
        this.contentApiProvider = contentApiProvider;
        this.appResourcesProvider = appResourcesProvider;
        this.databaseHelperProvider = databaseHelperProvider;
    }

    @Override
    public TeaserRepository get() {
        // The providers are called in the constructor's parameter order: content API, app
        // resources, then database helper.
        return new TeaserRepository(contentApiProvider.get(), appResourcesProvider.get(), databaseHelperProvider.get());
    }

    public static TeaserRepository_Factory create(Provider<ContentApi> contentApiProvider, Provider<AppResources> appResourcesProvider, Provider<DatabaseHelper> databaseHelperProvider) {
        return new TeaserRepository_Factory(contentApiProvider, appResourcesProvider, databaseHelperProvider);
    }
}
