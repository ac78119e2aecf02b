package at.apa.pdfwlclient.lensing.liveNews;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new LiveNewsRepository on each get() from the database provider and a LiveNewsApi
 * provider; the field named preferencesProvider actually supplies the LiveNewsApi.
 */
public final class LiveNewsRepository_Factory implements Factory<LiveNewsRepository> {
  private final Provider<LiveNewsRoomDatabase> databaseProvider;

  private final Provider<LiveNewsApi> preferencesProvider;

  public LiveNewsRepository_Factory(Provider<LiveNewsRoomDatabase> databaseProvider,
      Provider<LiveNewsApi> preferencesProvider) {
    this.databaseProvider = databaseProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LiveNewsRepository get() {
    return new LiveNewsRepository(databaseProvider.get(), preferencesProvider.get());
  }

  public static LiveNewsRepository_Factory create(Provider<LiveNewsRoomDatabase> databaseProvider,
      Provider<LiveNewsApi> preferencesProvider) {
    return new LiveNewsRepository_Factory(databaseProvider, preferencesProvider);
  }
}
