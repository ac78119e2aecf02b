/*
 * Builds each app-wide service once and returns that same instance from its accessor, so every
 * caller of this component shares it. There are two exceptions. userPreferences() hands out the
 * process-wide UserPreferences singleton instead of a field, and retrofitBuilder() creates a fresh
 * builder each time.
 */
package com.velrotor.reader.core.di.app;

import android.app.Application;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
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

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

/**
 * The GenericComponent the Application creates (written by hand, no annotation processor runs):
 * one shared instance of each service for the whole app.
 */
public final class GenericComponentImpl implements GenericComponent {
    private final Application application;
    private final AppResources appResources;
    private final AppPrefs appPrefs = new AppPrefs();
    /**
     * authenticateManager() always returns this one instance, so every caller that reaches it
     * through this component sees the same sign-in state.
     */
    private final AuthenticateManager authenticateManager = new AuthenticateManager();
    private final Navigator navigator;
    private final DatabaseHelper databaseHelper = new DatabaseHelper();
    private final PodcastDaoHelper podcastDaoHelper = new PodcastDaoHelper();
    private final CacheApi cacheApi = new CacheApi();
    private final ContentApi contentApi = new ContentApi();
    private final AudioPreferences audioPreferences = new AudioPreferences();
    private final AudioPlayerHelper audioPlayerHelper = new AudioPlayerHelper();
    private final AudioPlayerManager audioPlayerManager = new AudioPlayerManager();
    /**
     * Every Retrofit builder from this component uses this single client, so their services share
     * its connection and thread pools.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    // Generated adapters (such as LiveNewsJsonAdapter) are found first; the reflective Kotlin
    // factory serves Kotlin classes without one (such as LiveNewsResponse).
    private final Moshi moshi = new Moshi.Builder().addLast(new KotlinJsonAdapterFactory()).build();

    public GenericComponentImpl(Application application) {
        this.application = application;
        // AppResources and Navigator need the Application, so they are created here rather than in
        // field initializers. Those initializers have already run when this body starts.
        this.appResources = new AppResources(application);
        this.navigator = new Navigator(application);
    }

    @Override
    public Application application() {
        return application;
    }

    @Override
    public AppResources appResources() {
        return appResources;
    }

    @Override
    public AppPrefs appPrefs() {
        return appPrefs;
    }

    @Override
    public UserPreferences userPreferences() {
        // Not a field: this is the same instance that UserPreferences.getInstance() returns
        // anywhere in the app.
        return UserPreferences.getInstance();
    }

    @Override
    public AuthenticateManager authenticateManager() {
        return authenticateManager;
    }

    @Override
    public Navigator navigator() {
        return navigator;
    }

    @Override
    public DatabaseHelper databaseHelper() {
        return databaseHelper;
    }

    @Override
    public PodcastDaoHelper podcastDaoHelper() {
        return podcastDaoHelper;
    }

    @Override
    public CacheApi cacheApi() {
        return cacheApi;
    }

    @Override
    public ContentApi contentApi() {
        return contentApi;
    }

    @Override
    public AudioPreferences audioPreferences() {
        return audioPreferences;
    }

    @Override
    public AudioPlayerHelper audioPlayerHelper() {
        return audioPlayerHelper;
    }

    @Override
    public AudioPlayerManager audioPlayerManager() {
        return audioPlayerManager;
    }

    @Override
    public Retrofit.Builder retrofitBuilder() {
        // Each caller gets its own builder, so a baseUrl or extra converter one caller sets does
        // not reach others; only the client and Moshi are shared. Retrofit tries converters in the
        // order they were added, so this Moshi converter is consulted before any converter the
        // caller adds.
        return new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(MoshiConverterFactory.create(moshi));
    }
}
