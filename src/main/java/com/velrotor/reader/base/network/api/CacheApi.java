package com.velrotor.reader.base.network.api;

/**
 * The cache service API, provided by GenericComponent to the audio repository.
 */
public final class CacheApi {
    /**
     * Holds no state; GenericComponentImpl creates the one instance it shares.
     */
    public CacheApi() {
    }
}
