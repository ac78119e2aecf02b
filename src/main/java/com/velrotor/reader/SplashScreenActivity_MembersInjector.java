/*
 * Static setters that each write one dependency into a launcher screen. They must run before the
 * fields are read, which BaseKtActivity allows by calling injectDependencies first in onCreate.
 */
package com.velrotor.reader;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.preferences.AppPrefs;

/**
 * Sets the launcher screen's injected fields.
 */
public final class SplashScreenActivity_MembersInjector {
    private SplashScreenActivity_MembersInjector() {
    }

    public static void injectAudioRepository(SplashScreenActivity instance, AudioRepository audioRepository) {
        instance.setAudioRepository(audioRepository);
    }

    /**
     * appPrefs is a plain protected field of SplashScreenActivity, so it is assigned directly; the
     * other two setters go through BaseKtActivity's Kotlin property setters.
     */
    public static void injectAppPrefs(SplashScreenActivity instance, AppPrefs appPrefs) {
        instance.appPrefs = appPrefs;
    }

    public static void injectAppResources(SplashScreenActivity instance, AppResources appResources) {
        instance.setAppResources(appResources);
    }
}
