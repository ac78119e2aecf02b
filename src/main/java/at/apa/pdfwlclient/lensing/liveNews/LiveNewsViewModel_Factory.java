/*
 * Dagger factory that builds a fresh LiveNewsViewModel on every get(), resolving its
 * LiveNewsRepository from the stored provider at call time rather than at construction.
 */
package at.apa.pdfwlclient.lensing.liveNews;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveNewsViewModel_Factory implements Factory<LiveNewsViewModel> {
  private final Provider<LiveNewsRepository> repositoryProvider;

  public LiveNewsViewModel_Factory(Provider<LiveNewsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LiveNewsViewModel get() {
    return new LiveNewsViewModel(repositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor, holding the provider without resolving it.
   */
  public static LiveNewsViewModel_Factory create(
      Provider<LiveNewsRepository> repositoryProvider) {
    return new LiveNewsViewModel_Factory(repositoryProvider);
  }
}
