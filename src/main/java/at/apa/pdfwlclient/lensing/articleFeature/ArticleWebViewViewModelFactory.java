package at.apa.pdfwlclient.lensing.articleFeature;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import dagger.internal.Factory;

import g.a.a;

/**
 * Dagger factory that creates a new ArticleWebViewViewModel around the live news repository.
 */
public final class ArticleWebViewViewModelFactory implements Factory<ArticleWebViewViewModel> {
    private final a<LiveNewsRepository> repositoryProvider;

    public ArticleWebViewViewModelFactory(a<LiveNewsRepository> repo) {
        this.repositoryProvider = repo;
    }

    public static ArticleWebViewViewModelFactory create(a<LiveNewsRepository> repo) {
        return new ArticleWebViewViewModelFactory(repo);
    }

    @Override
    public ArticleWebViewViewModel get() {
        // Builds a new view model on every call, with the repository fetched from its provider
        // each time.
        return new ArticleWebViewViewModel(this.repositoryProvider.get());
    }
}
