/*
 * Static setters that write a fragment's view-model factory and resources through its Kotlin
 * property setters. They must have run before getViewModel reads viewModelFactory, or the lateinit
 * read throws.
 */
package com.velrotor.reader.base;

import com.velrotor.reader.base.di.factory.ViewModelFactory;

/**
 * Sets the injected fields every BaseFragment has.
 */
public final class BaseFragment_MembersInjector {
    private BaseFragment_MembersInjector() {
    }

    public static void injectViewModelFactory(BaseFragment instance, ViewModelFactory viewModelFactory) {
        instance.setViewModelFactory(viewModelFactory);
    }

    public static void injectAppResources(BaseFragment instance, AppResources appResources) {
        instance.setAppResources(appResources);
    }
}
