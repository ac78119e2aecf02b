/*
 * Dagger factory that makes a new LiveNewsCategoryViewModel on every get, passing it the
 * LiveNewsRepository fetched from the provider at call time.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveNewsCategoryViewModelFactory implements Factory<LiveNewsCategoryViewModel> {
    private final Provider<LiveNewsRepository> provider;

    public LiveNewsCategoryViewModelFactory(Provider<LiveNewsRepository> provider) {
        this.provider = provider;
    }

    public static LiveNewsCategoryViewModelFactory create(Provider<LiveNewsRepository> provider) {
        return new LiveNewsCategoryViewModelFactory(provider);
    }

    @Override
    public LiveNewsCategoryViewModel get() {
        // The repository is resolved per call, so whether two view models share one depends on the
        // provider's scoping.
        return new LiveNewsCategoryViewModel(this.provider.get());
    }
}
