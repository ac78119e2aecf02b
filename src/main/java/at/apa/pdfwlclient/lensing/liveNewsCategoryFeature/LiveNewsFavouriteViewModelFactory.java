/*
 * Dagger factory that creates a new LiveNewsFavouriteViewModel on each get, supplying the
 * LiveNewsRepository obtained from the provider at that moment.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveNewsFavouriteViewModelFactory implements Factory<LiveNewsFavouriteViewModel> {
    private final Provider<LiveNewsRepository> provider;

    public LiveNewsFavouriteViewModelFactory(Provider<LiveNewsRepository> provider) {
        this.provider = provider;
    }

    public static LiveNewsFavouriteViewModelFactory create(Provider<LiveNewsRepository> provider) {
        return new LiveNewsFavouriteViewModelFactory(provider);
    }

    @Override
    public LiveNewsFavouriteViewModel get() {
        // Nothing is cached here; every call builds a fresh view model, and sharing of the
        // repository is up to the provider.
        return new LiveNewsFavouriteViewModel(this.provider.get());
    }
}
