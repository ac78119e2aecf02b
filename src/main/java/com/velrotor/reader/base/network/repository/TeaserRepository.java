package com.velrotor.reader.base.network.repository;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.network.api.ContentApi;

/**
 * Kiosk teaser data for the audio repository; only the component builds it.
 */
public final class TeaserRepository {
    /**
     * The arguments are not kept, so the instance holds no state.
     */
    public TeaserRepository(ContentApi contentApi, AppResources appResources, DatabaseHelper databaseHelper) {
    }
}
