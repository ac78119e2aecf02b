/*
 * Supplies the login screen's view model for dependency injection. The three providers given at
 * construction are kept, and each get() asks every provider for its value and passes them, in the
 * view model constructor's order, to a brand new view model.
 */
package com.velrotor.reader.login;

import dagger.internal.Factory;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.preferences.UserPreferences;

import javax.inject.Provider;

/**
 * Builds a new StandardLoginFragmentViewModel on each get().
 */
public final class StandardLoginFragmentViewModel_Factory implements Factory<StandardLoginFragmentViewModel> {
    private final Provider<AuthenticateManager> authenticateManagerProvider;
    private final Provider<AppResources> appResourcesProvider;
    private final Provider<UserPreferences> userPreferencesProvider;

    public StandardLoginFragmentViewModel_Factory(Provider<AuthenticateManager> authenticateManagerProvider, Provider<AppResources> appResourcesProvider, Provider<UserPreferences> userPreferencesProvider) {
        this.authenticateManagerProvider = authenticateManagerProvider;
        this.appResourcesProvider = appResourcesProvider;
        this.userPreferencesProvider = userPreferencesProvider;
    }

    @Override
    public StandardLoginFragmentViewModel get() {
        // Providers are read at every call, not at construction, so each view model gets whatever
        // its providers return at that moment.
        return new StandardLoginFragmentViewModel(authenticateManagerProvider.get(), appResourcesProvider.get(), userPreferencesProvider.get());
    }

    /**
     * Static shortcut to the constructor; no view model is made until get() is called.
     */
    public static StandardLoginFragmentViewModel_Factory create(Provider<AuthenticateManager> authenticateManagerProvider, Provider<AppResources> appResourcesProvider, Provider<UserPreferences> userPreferencesProvider) {
        return new StandardLoginFragmentViewModel_Factory(authenticateManagerProvider, appResourcesProvider, userPreferencesProvider);
    }
}
