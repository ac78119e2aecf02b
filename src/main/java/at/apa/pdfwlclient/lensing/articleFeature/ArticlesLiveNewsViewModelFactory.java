package at.apa.pdfwlclient.lensing.articleFeature;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import dagger.internal.Factory;

import g.a.a;

/**
 * Dagger factory that creates a new ArticlesLiveNewsViewModel around the live news repository.
 */
public final class ArticlesLiveNewsViewModelFactory implements Factory<ArticlesLiveNewsViewModel> {
    private final a<LiveNewsRepository> repositoryProvider;

    public ArticlesLiveNewsViewModelFactory(a<LiveNewsRepository> repo) {
        this.repositoryProvider = repo;
    }

    public static ArticlesLiveNewsViewModelFactory create(a<LiveNewsRepository> repo) {
        return new ArticlesLiveNewsViewModelFactory(repo);
    }

    @Override
    public ArticlesLiveNewsViewModel get() {
        // Builds a new view model on every call, with the repository fetched from its provider
        // each time.
        return new ArticlesLiveNewsViewModel(this.repositoryProvider.get());
    }
}
