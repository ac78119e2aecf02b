/*
 * Can only be built through its six-argument constructor, so whatever builds it must supply every
 * dependency listed there.
 */
package com.velrotor.reader.base.audio;

import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.preferences.AudioPreferences;

/**
 * Audio data for the podcast and narrated-article players; only the component builds it.
 */
public final class AudioRepository {
    /**
     * AudioRepository_Factory.get() passes its providers' values in exactly this parameter order,
     * so a change here needs the same change there.
     */
    public AudioRepository(DatabaseHelper databaseHelper, PodcastDaoHelper podcastDaoHelper, AppResources appResources, TeaserRepository teaserRepository, CacheApi cacheApi, AudioPreferences audioPreferences) {
    }
}
