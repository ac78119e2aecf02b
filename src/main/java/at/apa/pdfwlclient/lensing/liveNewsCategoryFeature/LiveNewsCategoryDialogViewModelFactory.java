/*
 * Dagger factory for LiveNewsCategoryDialogViewModel: get builds a new view model each call,
 * taking the LiveNewsRepository from the provider at that moment rather than at construction.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveNewsCategoryDialogViewModelFactory implements Factory<LiveNewsCategoryDialogViewModel> {
    private final Provider<LiveNewsRepository> provider;

    public LiveNewsCategoryDialogViewModelFactory(Provider<LiveNewsRepository> provider) {
        this.provider = provider;
    }

    public static LiveNewsCategoryDialogViewModelFactory create(Provider<LiveNewsRepository> provider) {
        return new LiveNewsCategoryDialogViewModelFactory(provider);
    }

    @Override
    public LiveNewsCategoryDialogViewModel get() {
        // Each call yields a separate instance; the provider's own scoping decides whether the
        // repository is shared between them.
        return new LiveNewsCategoryDialogViewModel(this.provider.get());
    }
}
