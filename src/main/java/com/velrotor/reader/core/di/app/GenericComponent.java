package com.velrotor.reader.core.di.app;

import android.app.Application;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;

import retrofit2.Retrofit;

/**
 * The app-wide services that feature components (such as the live-news component) are built from.
 */
public interface GenericComponent {
    Application application();

    AppResources appResources();

    AppPrefs appPrefs();

    /**
     * The process-wide UserPreferences singleton, the same object its static getInstance()
     * returns.
     */
    UserPreferences userPreferences();

    /**
     * UserPreferences reads the sign-in state from this, so it must stay the single shared
     * instance.
     */
    AuthenticateManager authenticateManager();

    Navigator navigator();

    DatabaseHelper databaseHelper();

    PodcastDaoHelper podcastDaoHelper();

    CacheApi cacheApi();

    ContentApi contentApi();

    AudioPreferences audioPreferences();

    AudioPlayerHelper audioPlayerHelper();

    AudioPlayerManager audioPlayerManager();

    /** A new builder on each call, already holding the shared HTTP client and JSON converter. */
    Retrofit.Builder retrofitBuilder();
}
