/*
 * Fills the repository and authentication-manager fields of a LiveNewsCategoryFragment by direct
 * assignment, one static method per field; each field stays unset until its matching method runs.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import com.velrotor.reader.base.authenticate.AuthenticateManager;

public final class LiveNewsCategoryFragmentMembersInjector {
    public static void injectRepository(LiveNewsCategoryFragment instance, LiveNewsRepository repository) {
        instance.liveNewsRepository = repository;
    }

    public static void injectAuthenticateManager(LiveNewsCategoryFragment instance, AuthenticateManager authenticateManager) {
        instance.authenticateManager = authenticateManager;
    }
}
