/*
 * A Dagger factory that builds a new ArticlesLiveNewsViewModel on each get call, passing it the
 * LiveNewsRepository the provider returns at that moment; create is a static shorthand for the
 * constructor.
 */
package at.apa.pdfwlclient.lensing.articleFeature;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ArticlesLiveNewsViewModelFactory implements Factory<ArticlesLiveNewsViewModel> {
    private final Provider<LiveNewsRepository> repositoryProvider;

    public ArticlesLiveNewsViewModelFactory(Provider<LiveNewsRepository> repo) {
        this.repositoryProvider = repo;
    }

    public static ArticlesLiveNewsViewModelFactory create(Provider<LiveNewsRepository> repo) {
        return new ArticlesLiveNewsViewModelFactory(repo);
    }

    @Override
    public ArticlesLiveNewsViewModel get() {
        return new ArticlesLiveNewsViewModel(this.repositoryProvider.get());
    }
}
