/*
 * Holds the two providers that LiveNewsRepository needs and resolves them only inside get(), so
 * creating the factory never opens the database or builds the API.
 */
package at.apa.pdfwlclient.lensing.liveNews;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new LiveNewsRepository on each get() from the database provider and the LiveNewsApi
 * provider.
 */
public final class LiveNewsRepository_Factory implements Factory<LiveNewsRepository> {
  private final Provider<LiveNewsRoomDatabase> databaseProvider;

  private final Provider<LiveNewsApi> liveNewsApiProvider;

  public LiveNewsRepository_Factory(Provider<LiveNewsRoomDatabase> databaseProvider,
      Provider<LiveNewsApi> liveNewsApiProvider) {
    this.databaseProvider = databaseProvider;
    this.liveNewsApiProvider = liveNewsApiProvider;
  }

  @Override
  public LiveNewsRepository get() {
    // The database is resolved before the API, and each call resolves both again, so whether
    // instances are shared depends on the providers, not on this factory.
    return new LiveNewsRepository(databaseProvider.get(), liveNewsApiProvider.get());
  }

  public static LiveNewsRepository_Factory create(Provider<LiveNewsRoomDatabase> databaseProvider,
      Provider<LiveNewsApi> liveNewsApiProvider) {
    return new LiveNewsRepository_Factory(databaseProvider, liveNewsApiProvider);
  }
}
