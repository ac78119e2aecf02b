package com.velrotor.reader;

import com.velrotor.reader.base.BaseKtActivity;
import com.velrotor.reader.base.preferences.AppPrefs;

/**
 * Base of the app's launcher screen, which decides where the app starts and then finishes.
 */
public abstract class SplashScreenActivity extends BaseKtActivity {
    /**
     * Set by SplashScreenActivity_MembersInjector; null until injectDependencies has run.
     */
    protected AppPrefs appPrefs;
}
