/*
 * Static setters for the four lateinit properties of BaseKtActivity, each going through the
 * property's Kotlin setter. They have to run during injectDependencies, before onCreate's body,
 * because reading an unset lateinit property throws.
 */
package com.velrotor.reader.base;

import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.di.factory.ViewModelFactory;

/**
 * Sets the injected fields every BaseKtActivity has.
 */
public final class BaseKtActivity_MembersInjector {
    private BaseKtActivity_MembersInjector() {
    }

    public static void injectViewModelFactory(BaseKtActivity instance, ViewModelFactory viewModelFactory) {
        instance.setViewModelFactory(viewModelFactory);
    }

    /**
     * Only the getter of appResources is renamed, so the property keeps its default setter,
     * setAppResources, which this call uses.
     */
    public static void injectAppResources(BaseKtActivity instance, AppResources appResources) {
        instance.setAppResources(appResources);
    }

    public static void injectAudioPlayerHelper(BaseKtActivity instance, AudioPlayerHelper audioPlayerHelper) {
        instance.setAudioPlayerHelper(audioPlayerHelper);
    }

    public static void injectAudioRepository(BaseKtActivity instance, AudioRepository audioRepository) {
        instance.setAudioRepository(audioRepository);
    }
}
