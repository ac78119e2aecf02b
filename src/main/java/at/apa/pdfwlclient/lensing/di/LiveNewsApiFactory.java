package at.apa.pdfwlclient.lensing.di;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import g.a.a;

import retrofit2.q;

/**
 * Dagger factory that builds LiveNewsApi from the module and a Retrofit builder provider.
 */
public final class LiveNewsApiFactory implements Factory<LiveNewsApi> {
    private final LensingModule module;
    private final a<q.b> provider;

    public LiveNewsApiFactory(LensingModule module, a<q.b> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static LiveNewsApiFactory create(LensingModule module, a<q.b> provider) {
        return new LiveNewsApiFactory(module, provider);
    }

    /**
     * The module method must not return null; a null result throws with the standard Dagger
     * message.
     */
    public static LiveNewsApi provideLiveNews(LensingModule module, q.b retrofitBuilder) {
        LiveNewsApi liveNews = module.provideLiveNewsApi(retrofitBuilder);
        Preconditions.checkNotNull(liveNews, "Cannot return null from a non-@Nullable @Provides method");
        return liveNews;
    }

    @Override
    public LiveNewsApi get() {
        // Asks the provider for a builder on every call, so each get may build a new API.
        return LiveNewsApiFactory.provideLiveNews(this.module, this.provider.get());
    }
}
