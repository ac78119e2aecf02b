package com.velrotor.reader.base.database.dao;

/**
 * Podcast data access, provided by GenericComponent to the audio repository.
 */
public final class PodcastDaoHelper {
    /**
     * Holds no state; GenericComponentImpl creates the one instance it shares.
     */
    public PodcastDaoHelper() {
    }
}
