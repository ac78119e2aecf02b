/*
 * Dagger factory that builds a new LiveNewsBookmarksViewModel on each get(), using whatever
 * LiveNewsRepository the stored provider returns at that moment.
 */
package at.apa.pdfwlclient.lensing.bookmarks;

import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveNewsBookmarksViewModel_Factory implements Factory<LiveNewsBookmarksViewModel> {
  private final Provider<LiveNewsRepository> repositoryProvider;

  public LiveNewsBookmarksViewModel_Factory(Provider<LiveNewsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public LiveNewsBookmarksViewModel get() {
    return new LiveNewsBookmarksViewModel(repositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor; the provider is only held here, so no repository is
   * fetched until get() runs.
   */
  public static LiveNewsBookmarksViewModel_Factory create(
      Provider<LiveNewsRepository> repositoryProvider) {
    return new LiveNewsBookmarksViewModel_Factory(repositoryProvider);
  }
}
