/*
 * Dagger factory that builds a LiveNewsDrawerViewModel from an injected LiveNewsRepository
 * provider; create is a static shorthand for the constructor.
 */
package at.apa.pdfwlclient.lensing.liveNewsDrawer;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveNewsDrawerViewModelFactory implements Factory<LiveNewsDrawerViewModel> {
    private final Provider<LiveNewsRepository> repositoryProvider;

    public LiveNewsDrawerViewModelFactory(Provider<LiveNewsRepository> repositoryProvider) {
        this.repositoryProvider = repositoryProvider;
    }

    public static LiveNewsDrawerViewModelFactory create(Provider<LiveNewsRepository> repositoryProvider) {
        return new LiveNewsDrawerViewModelFactory(repositoryProvider);
    }

    @Override
    public LiveNewsDrawerViewModel get() {
        // Each call builds a fresh view model and asks the provider for a repository at that
        // moment, so no instance is kept here.
        return new LiveNewsDrawerViewModel(this.repositoryProvider.get());
    }
}
