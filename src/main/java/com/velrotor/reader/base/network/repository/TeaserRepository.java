package com.velrotor.reader.base.network.repository;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.network.api.ContentApi;

/**
 * Kiosk teaser data for the audio repository; only the component builds it.
 */
public final class TeaserRepository {
    private final ContentApi contentApi;
    private final AppResources appResources;
    private final DatabaseHelper databaseHelper;

    public TeaserRepository(ContentApi contentApi, AppResources appResources, DatabaseHelper databaseHelper) {
        this.contentApi = contentApi;
        this.appResources = appResources;
        this.databaseHelper = databaseHelper;
    }
}
