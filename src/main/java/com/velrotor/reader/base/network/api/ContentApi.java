package com.velrotor.reader.base.network.api;

/**
 * The content service API, provided by GenericComponent to the teaser repository.
 */
public final class ContentApi {
    /**
     * Holds no state; GenericComponentImpl creates the one instance it shares.
     */
    public ContentApi() {
    }
}
