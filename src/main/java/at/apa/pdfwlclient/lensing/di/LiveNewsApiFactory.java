/*
 * A Dagger factory for the live news Retrofit API. get takes a Retrofit.Builder from its provider
 * and hands it, with the module, to provideLiveNewsApi. That method calls the module's method and
 * rejects a null result with a NullPointerException carrying the message shown.
 */
package at.apa.pdfwlclient.lensing.di;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class LiveNewsApiFactory implements Factory<LiveNewsApi> {
    private final LensingModule module;
    private final Provider<Retrofit.Builder> retrofitBuilderProvider;

    public LiveNewsApiFactory(LensingModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        this.module = module;
        this.retrofitBuilderProvider = retrofitBuilderProvider;
    }

    public static LiveNewsApiFactory create(LensingModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
        return new LiveNewsApiFactory(module, retrofitBuilderProvider);
    }

    /**
     * Static, so a caller that already holds a builder can get the API without building a factory.
     */
    public static LiveNewsApi provideLiveNewsApi(LensingModule module, Retrofit.Builder retrofitBuilder) {
        LiveNewsApi liveNewsApi = module.provideLiveNewsApi(retrofitBuilder);
        Preconditions.checkNotNull(liveNewsApi, "Cannot return null from a non-@Nullable @Provides method");
        return liveNewsApi;
    }

    @Override
    public LiveNewsApi get() {
        return LiveNewsApiFactory.provideLiveNewsApi(this.module, this.retrofitBuilderProvider.get());
    }
}
