/*
 * Holds one AppResources provider and asks it for a value only when get() runs, so each view model
 * gets the provider's answer at that moment; create() just wraps the constructor.
 */
package com.velrotor.reader.ui.tracking.consent;

import dagger.internal.Factory;

import com.velrotor.reader.base.AppResources;

import javax.inject.Provider;

/**
 * Builds a new ConsentSharedViewModel on each get().
 */
public final class ConsentSharedViewModel_Factory implements Factory<ConsentSharedViewModel> {
    private final Provider<AppResources> appResourcesProvider;

    public ConsentSharedViewModel_Factory(Provider<AppResources> appResourcesProvider) {
        this.appResourcesProvider = appResourcesProvider;
    }

    @Override
    public ConsentSharedViewModel get() {
        return new ConsentSharedViewModel(appResourcesProvider.get());
    }

    public static ConsentSharedViewModel_Factory create(Provider<AppResources> appResourcesProvider) {
        return new ConsentSharedViewModel_Factory(appResourcesProvider);
    }
}
