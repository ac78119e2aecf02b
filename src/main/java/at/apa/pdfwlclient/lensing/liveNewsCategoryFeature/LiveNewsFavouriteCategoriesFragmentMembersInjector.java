/*
 * Sets the authentication manager and repository fields of a LiveNewsFavouriteCategoriesFragment
 * by direct assignment, one static method per field; a field remains unset until its method is
 * called.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class LiveNewsFavouriteCategoriesFragmentMembersInjector {
    public static void injectAuthenticateManager(LiveNewsFavouriteCategoriesFragment instance, AuthenticateManager authenticateManager) {
        instance.authenticateManager = authenticateManager;
    }

    public static void injectRepository(LiveNewsFavouriteCategoriesFragment instance, LiveNewsRepository repository) {
        instance.liveNewsRepository = repository;
    }
}
