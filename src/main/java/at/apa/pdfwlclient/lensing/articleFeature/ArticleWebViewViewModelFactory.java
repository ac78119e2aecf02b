/*
 * A Dagger factory that builds a new ArticleWebViewViewModel on each get call, passing it the
 * LiveNewsRepository the provider returns at that moment; create is a static shorthand for the
 * constructor.
 */
package at.apa.pdfwlclient.lensing.articleFeature;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticleWebViewViewModelFactory implements Factory<ArticleWebViewViewModel> {
    private final Provider<LiveNewsRepository> repositoryProvider;

    public ArticleWebViewViewModelFactory(Provider<LiveNewsRepository> repo) {
        this.repositoryProvider = repo;
    }

    public static ArticleWebViewViewModelFactory create(Provider<LiveNewsRepository> repo) {
        return new ArticleWebViewViewModelFactory(repo);
    }

    @Override
    public ArticleWebViewViewModel get() {
        return new ArticleWebViewViewModel(this.repositoryProvider.get());
    }
}
