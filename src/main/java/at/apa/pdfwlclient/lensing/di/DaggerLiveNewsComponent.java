/*
 * Wires the lensing live-news activities, fragments and dialogs to their dependencies with Dagger.
 * Shared services come from a GenericComponent and live-news specific ones from a LensingModule. A
 * caller gets an instance through builder(), must pass a GenericComponent to setComponent, and
 * then calls build(); the constructor then links a graph of providers once through initialize.
 * Each public inject method hands its target to a private helper, which writes the
 * ViewModelFactory, resources and, depending on the target type, the audio helper, a newly built
 * AudioRepository, the shared LiveNewsRepository or the AuthenticateManager. The live-news
 * database, API and repository are held once per component through DoubleCheck, and the
 * ViewModelFactory is cached through SingleCheck. The nested adapter classes turn GenericComponent
 * accessors into Providers that reject null.
 */
package at.apa.pdfwlclient.lensing.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import at.apa.pdfwlclient.lensing.LensingSplashScreenActivity;
import at.apa.pdfwlclient.lensing.archive.PushArchiveActivity;
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebView;
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewPush;
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewViewModel;
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewViewModelFactory;
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsActivity;
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsViewModel;
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsViewModelFactory;
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleLiveNewsPushActivity;
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarkedArticleWebView;
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarksActivity;
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarksArticlesActivity;
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarksViewModel;
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarksViewModel_Factory;
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity;
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository;
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository_Factory;
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRoomDatabase;
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsSearchActivity;
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsViewModel;
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsViewModel_Factory;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsCategoryDialogViewModel;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsCategoryDialogViewModelFactory;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsCategoryFragment;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsCategoryFragmentMembersInjector;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsCategoryViewModel;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsCategoryViewModelFactory;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsFavouriteCategoriesFragment;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsFavouriteCategoriesFragmentMembersInjector;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsFavouriteViewModel;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsFavouriteViewModelFactory;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMyInterestsDialogFragment;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMyInterestsDialogFragmentMembersInjector;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMycategoriesDialogFragment;
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMycategoriesDialogFragmentMembersInjector;
import at.apa.pdfwlclient.lensing.liveNewsDrawer.LensingDrawerFragment;
import at.apa.pdfwlclient.lensing.liveNewsDrawer.LiveNewsDrawerViewModel;
import at.apa.pdfwlclient.lensing.liveNewsDrawer.LiveNewsDrawerViewModelFactory;

import com.velrotor.reader.DynamicActivityViewModel;
import com.velrotor.reader.DynamicActivityViewModel_Factory;
import com.velrotor.reader.SplashScreenActivity_MembersInjector;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel_Factory;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.BaseKtActivity_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.AudioRepository_Factory;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_Factory;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_Factory;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.di.factory.ViewModelFactory_Factory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository_Factory;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.core.di.app.GenericComponent;
import com.velrotor.reader.login.StandardLoginFragmentViewModel;
import com.velrotor.reader.login.StandardLoginFragmentViewModel_Factory;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;
import com.velrotor.reader.ui.kioskcontent.PodcastKioskCardItemViewModel;
import com.velrotor.reader.ui.kioskcontent.PodcastKioskCardItemViewModel_Factory;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.Map;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Implements LensingComponent; the constructor is private, so instances come only from Builder.
 * Every field is set during construction and is only read afterwards by the inject helpers.
 */
public final class DaggerLiveNewsComponent implements LensingComponent {
  /**
   * Source of every shared service. initialize reads this field rather than its own parameter, so
   * it must be assigned first. The inject helpers also query it directly on each injection.
   */
  private final GenericComponent genericComponent;

  /**
   * The adapter fields from here down to the consent view model come in two kinds: adapters over
   * GenericComponent accessors, and factory providers built from them. None of the adapters caches
   * anything; each get() asks GenericComponent again.
   */
  private Provider<DatabaseHelper> databaseHelperProvider;

  private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

  private Provider<AppResources> appResourcesProvider;

  private Provider<ContentApi> contentApiProvider;

  /**
   * Feeds only the AudioRepository provider. The AudioRepository instances injected into
   * activities get their TeaserRepository from createTeaserRepository instead.
   */
  private Provider<TeaserRepository> teaserRepositoryProvider;

  private Provider<CacheApi> cacheApiProvider;

  private Provider<AudioPreferences> audioPreferencesProvider;

  /**
   * Not wrapped in DoubleCheck, and three view-model providers consume it: audio player UI,
   * narrated article and podcast card. The activities do not use it; their AudioRepository comes
   * from createAudioRepository.
   */
  private Provider<AudioRepository> audioRepositoryProvider;

  private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

  private Provider<Navigator> navigatorProvider;

  private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

  private Provider<AudioPlayerManager> audioPlayerManagerProvider;

  private Provider<KioskNarratedArticleViewModel> kioskNarratedArticleViewModelProvider;

  private Provider<DynamicActivityViewModel> dynamicActivityViewModelProvider;

  private Provider<AuthenticateManager> authenticateManagerProvider;

  private Provider<UserPreferences> userPreferencesProvider;

  private Provider<StandardLoginFragmentViewModel> standardLoginFragmentViewModelProvider;

  private Provider<PodcastKioskCardItemViewModel> podcastKioskCardItemViewModelProvider;

  private Provider<ConsentSharedViewModel> consentSharedViewModelProvider;

  private Provider<Application> applicationProvider;

  /**
   * Wrapped in DoubleCheck, so there is one LiveNewsRoomDatabase per component instance. A second
   * component, even from the same Builder, gets its own.
   */
  private Provider<LiveNewsRoomDatabase> liveNewsRoomDatabaseProvider;

  private Provider<Retrofit.Builder> retrofitBuilderProvider;

  private Provider<at.apa.pdfwlclient.lensing.liveNews.LiveNewsApi> liveNewsApiProvider;

  /**
   * One repository per component, shared by all eight live-news view-model providers. It is also
   * injected directly into the category and favourite-category fragments.
   */
  private Provider<LiveNewsRepository> liveNewsRepositoryProvider;

  private Provider<LiveNewsViewModel> liveNewsViewModelProvider;

  private Provider<LiveNewsDrawerViewModel> liveNewsDrawerViewModelProvider;

  private Provider<LiveNewsCategoryViewModel> liveNewsCategoryViewModelProvider;

  private Provider<LiveNewsFavouriteViewModel> liveNewsFavouriteViewModelProvider;

  private Provider<LiveNewsCategoryDialogViewModel> liveNewsCategoryDialogViewModelProvider;

  private Provider<ArticlesLiveNewsViewModel> articlesLiveNewsViewModelProvider;

  private Provider<ArticleWebViewViewModel> articleWebViewViewModelProvider;

  private Provider<LiveNewsBookmarksViewModel> liveNewsBookmarksViewModelProvider;

  /**
   * Keyed by view-model class, with fifteen entries whose values are providers typed as
   * BaseViewModel providers.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> viewModelMapProvider;

  /**
   * Cached through SingleCheck, so once the first get() has completed, every injection in this
   * component receives the same ViewModelFactory.
   */
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  /**
   * Private, so Builder is the only way in; Builder checks the GenericComponent and supplies a
   * default LensingModule.
   */
  private DaggerLiveNewsComponent(LensingModule lensingModuleParam,
      GenericComponent genericComponentParam) {
    // Must come before initialize. The adapters created there are handed the genericComponent
    // field, which would still be null at that point, and their first get() would then fail.
    this.genericComponent = genericComponentParam;
    // The module is used only inside initialize and is not stored, since only the database and API
    // factories need it.
    initialize(lensingModuleParam, genericComponentParam);

  }

  /**
   * Returns a new, empty Builder on each call; builders share nothing.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new AudioRepository on every call and bypasses audioRepositoryProvider, pulling five
   * dependencies straight from GenericComponent and a sixth from createTeaserRepository. Any
   * accessor that returns null makes the next checkNotNull throw NullPointerException with the
   * given message, before the repository is constructed.
   */
  private AudioRepository createAudioRepository() {
    DatabaseHelper databaseHelper = genericComponent.databaseHelper();
    Preconditions.checkNotNull(databaseHelper, "Cannot return null from a non-@Nullable component method");
    PodcastDaoHelper podcastDaoHelper = genericComponent.podcastDaoHelper();
    Preconditions.checkNotNull(podcastDaoHelper, "Cannot return null from a non-@Nullable component method");
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    // Also new on each call, so no two AudioRepository instances built here share a
    // TeaserRepository.
    TeaserRepository teaserRepository = createTeaserRepository();
    CacheApi cacheApi = genericComponent.cacheApi();
    Preconditions.checkNotNull(cacheApi, "Cannot return null from a non-@Nullable component method");
    AudioPreferences audioPreferences = genericComponent.audioPreferences();
    Preconditions.checkNotNull(audioPreferences, "Cannot return null from a non-@Nullable component method");
    // The arguments are in the same order as the AudioRepository_Factory wiring in initialize:
    // database, podcast DAO, resources, teaser repository, cache API, audio preferences.
    return new AudioRepository(databaseHelper, podcastDaoHelper, appResources, teaserRepository, cacheApi, audioPreferences);
  }

  /**
   * Builds a TeaserRepository from the content API, resources and database helper, checking each
   * for null; createAudioRepository is its only caller.
   */
  private TeaserRepository createTeaserRepository() {
    ContentApi contentApi = genericComponent.contentApi();
    Preconditions.checkNotNull(contentApi, "Cannot return null from a non-@Nullable component method");
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    DatabaseHelper databaseHelper = genericComponent.databaseHelper();
    Preconditions.checkNotNull(databaseHelper, "Cannot return null from a non-@Nullable component method");
    return new TeaserRepository(contentApi, appResources, databaseHelper);
  }

  /**
   * Runs once, from the constructor. Factory providers keep the Provider references passed to
   * create, so each provider is assigned before any factory that captures it. Moving a line above
   * its dependency would hand that factory a null reference, which would only fail later, on
   * get().
   */
  private void initialize(final LensingModule lensingModuleParam,
      final GenericComponent genericComponentParam) {
    this.databaseHelperProvider = new DatabaseHelperProvider(genericComponent);
    this.podcastDaoHelperProvider = new PodcastDaoHelperProvider(genericComponent);
    this.appResourcesProvider = new AppResourcesProvider(genericComponent);
    this.contentApiProvider = new ContentApiProvider(genericComponent);
    // Unscoped, so each get() constructs a new TeaserRepository from the three adapters.
    this.teaserRepositoryProvider = TeaserRepository_Factory.create(contentApiProvider, appResourcesProvider, databaseHelperProvider);
    this.cacheApiProvider = new CacheApiProvider(genericComponent);
    this.audioPreferencesProvider = new AudioPreferencesProvider(genericComponent);
    // Each get() builds an AudioRepository with its own TeaserRepository from the provider above.
    // The database adapter is therefore read twice per call: once directly and once through the
    // teaser provider.
    this.audioRepositoryProvider = AudioRepository_Factory.create(databaseHelperProvider, podcastDaoHelperProvider, appResourcesProvider, teaserRepositoryProvider, cacheApiProvider, audioPreferencesProvider);
    this.audioPlayerHelperProvider = new AudioPlayerHelperProvider(genericComponent);
    this.navigatorProvider = new NavigatorProvider(genericComponent);
    // Shares the navigator and audio-helper adapters with the podcast card provider below. Those
    // adapters return whatever GenericComponent returns at the moment of each get().
    this.audioPlayerUIViewModelProvider = AudioPlayerUIViewModel_Factory.create(audioRepositoryProvider, audioPlayerHelperProvider, navigatorProvider);
    this.audioPlayerManagerProvider = new AudioPlayerManagerProvider(genericComponent);
    this.kioskNarratedArticleViewModelProvider = KioskNarratedArticleViewModel_Factory.create(audioRepositoryProvider, audioPlayerManagerProvider);
    this.dynamicActivityViewModelProvider = DynamicActivityViewModel_Factory.create(audioPlayerManagerProvider, audioPlayerHelperProvider);
    this.authenticateManagerProvider = new AuthenticateManagerProvider(genericComponent);
    this.userPreferencesProvider = new UserPreferencesProvider(genericComponent);
    this.standardLoginFragmentViewModelProvider = StandardLoginFragmentViewModel_Factory.create(authenticateManagerProvider, appResourcesProvider, userPreferencesProvider);
    this.podcastKioskCardItemViewModelProvider = PodcastKioskCardItemViewModel_Factory.create(appResourcesProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider, navigatorProvider);
    // Depends only on the resources adapter.
    this.consentSharedViewModelProvider = ConsentSharedViewModel_Factory.create(appResourcesProvider);
    this.applicationProvider = new ApplicationProvider(genericComponent);
    // DoubleCheck wraps the module's database factory. The database object is built on the first
    // get(), using the Application read at that time, and every later get() returns the same
    // instance, including under concurrent first access.
    this.liveNewsRoomDatabaseProvider = DoubleCheck.provider(LiveNewsDatabaseFactory.create(lensingModuleParam, applicationProvider));
    // The only consumer of this adapter is the DoubleCheck-wrapped API provider that follows.
    this.retrofitBuilderProvider = new RetrofitBuilderProvider(genericComponent);
    // Built from the Retrofit.Builder supplied by GenericComponent and held once per component
    // through DoubleCheck.
    this.liveNewsApiProvider = DoubleCheck.provider(LiveNewsApiFactory.create(lensingModuleParam, retrofitBuilderProvider));
    // Also held once through DoubleCheck. Its first get() triggers the database and API providers
    // above, and every later get() returns that same repository.
    this.liveNewsRepositoryProvider = DoubleCheck.provider(LiveNewsRepository_Factory.create(liveNewsRoomDatabaseProvider, liveNewsApiProvider));
    // This provider and the seven after it all receive the same scoped repository provider, so
    // every live-news view model reads and writes one shared repository.
    this.liveNewsViewModelProvider = LiveNewsViewModel_Factory.create(liveNewsRepositoryProvider);
    this.liveNewsDrawerViewModelProvider = LiveNewsDrawerViewModelFactory.create(liveNewsRepositoryProvider);
    this.liveNewsCategoryViewModelProvider = LiveNewsCategoryViewModelFactory.create(liveNewsRepositoryProvider);
    this.liveNewsFavouriteViewModelProvider = LiveNewsFavouriteViewModelFactory.create(liveNewsRepositoryProvider);
    this.liveNewsCategoryDialogViewModelProvider = LiveNewsCategoryDialogViewModelFactory.create(liveNewsRepositoryProvider);
    this.articlesLiveNewsViewModelProvider = ArticlesLiveNewsViewModelFactory.create(liveNewsRepositoryProvider);
    this.articleWebViewViewModelProvider = ArticleWebViewViewModelFactory.create(liveNewsRepositoryProvider);
    this.liveNewsBookmarksViewModelProvider = LiveNewsBookmarksViewModel_Factory.create(liveNewsRepositoryProvider);
    // Raw builder, so each view model's own provider can be stored under its class key
    this.viewModelMapProvider = ((MapProviderFactory.Builder) MapProviderFactory.builder(15)).put(AudioPlayerUIViewModel.class, audioPlayerUIViewModelProvider).put(FloatingAudioPlayerViewModel.class, FloatingAudioPlayerViewModel_Factory.create()).put(KioskNarratedArticleViewModel.class, kioskNarratedArticleViewModelProvider).put(DynamicActivityViewModel.class, dynamicActivityViewModelProvider).put(StandardLoginFragmentViewModel.class, standardLoginFragmentViewModelProvider).put(PodcastKioskCardItemViewModel.class, podcastKioskCardItemViewModelProvider).put(ConsentSharedViewModel.class, consentSharedViewModelProvider).put(LiveNewsViewModel.class, liveNewsViewModelProvider).put(LiveNewsDrawerViewModel.class, liveNewsDrawerViewModelProvider).put(LiveNewsCategoryViewModel.class, liveNewsCategoryViewModelProvider).put(LiveNewsFavouriteViewModel.class, liveNewsFavouriteViewModelProvider).put(LiveNewsCategoryDialogViewModel.class, liveNewsCategoryDialogViewModelProvider).put(ArticlesLiveNewsViewModel.class, articlesLiveNewsViewModelProvider).put(ArticleWebViewViewModel.class, articleWebViewViewModelProvider).put(LiveNewsBookmarksViewModel.class, liveNewsBookmarksViewModelProvider).build();
    // ViewModelFactory receives the map provider rather than a built map. SingleCheck keeps the
    // first factory it makes and returns it on later calls.
    this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(viewModelMapProvider));
  }

  /**
   * Fills the members declared for BaseKtActivity: the shared ViewModelFactory, AppResources,
   * AudioPlayerHelper and an AudioRepository built just for this activity. If a GenericComponent
   * accessor returns null, NullPointerException is thrown after the earlier members are already
   * set, so the activity is left partly injected.
   */
  private ArticlesLiveNewsActivity injectArticlesLiveNewsActivity(
      ArticlesLiveNewsActivity instance) {
    // Across all helpers, the first get() here creates the ViewModelFactory; later calls return
    // the cached one.
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = genericComponent.audioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    // A new AudioRepository for each activity instance, distinct from anything
    // audioRepositoryProvider gives the view models.
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * Injects the same four members as the articles activity, in the same order.
   */
  private ArticleLiveNewsPushActivity injectArticleLiveNewsPushActivity(
      ArticleLiveNewsPushActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = genericComponent.audioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * Injected in two passes: first the BaseKtActivity members, then the SplashScreenActivity
   * members. The second pass has its own AudioRepository, AppPrefs and AppResources fields to
   * fill.
   */
  private LensingSplashScreenActivity injectLensingSplashScreenActivity(
      LensingSplashScreenActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = genericComponent.audioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    // A second createAudioRepository call, so the base and splash AudioRepository fields hold two
    // distinct instances, each with its own TeaserRepository.
    SplashScreenActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    AppPrefs appPrefs = genericComponent.appPrefs();
    Preconditions.checkNotNull(appPrefs, "Cannot return null from a non-@Nullable component method");
    SplashScreenActivity_MembersInjector.injectAppPrefs(instance, appPrefs);
    // GenericComponent is asked again instead of reusing the earlier local. Whether both fields
    // point to one object is up to GenericComponent.
    AppResources appResources2 = genericComponent.appResources();
    Preconditions.checkNotNull(appResources2, "Cannot return null from a non-@Nullable component method");
    SplashScreenActivity_MembersInjector.injectAppResources(instance, appResources2);
    return instance;
  }

  /**
   * Only the base-activity members are injected here; nothing live-news specific is set directly,
   * so its view models come through the factory.
   */
  private LiveNewsActivity injectLiveNewsActivity(LiveNewsActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = genericComponent.audioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * Fragments on the base fragment receive only the shared ViewModelFactory and AppResources; no
   * audio members are injected into them.
   */
  private LensingDrawerFragment injectLensingDrawerFragment(LensingDrawerFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    return instance;
  }

  /**
   * Same two members as the drawer fragment, in the same order.
   */
  private ArticleWebView injectArticleWebView(ArticleWebView instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    return instance;
  }

  /**
   * Injects two members beyond the base fragment: the component's single LiveNewsRepository and
   * the AuthenticateManager. The repository comes from the DoubleCheck provider, so this fragment
   * and every live-news view model work on one instance.
   */
  private LiveNewsCategoryFragment injectLiveNewsCategoryFragment(LiveNewsCategoryFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    // This get() may be the first use of the repository, in which case it also builds the database
    // and the API.
    LiveNewsCategoryFragmentMembersInjector.injectRepository(instance, liveNewsRepositoryProvider.get());
    AuthenticateManager authenticateManager = genericComponent.authenticateManager();
    Preconditions.checkNotNull(authenticateManager, "Cannot return null from a non-@Nullable component method");
    LiveNewsCategoryFragmentMembersInjector.injectAuthenticateManager(instance, authenticateManager);
    return instance;
  }

  /**
   * Injects the same members as the category fragment, but sets AuthenticateManager before the
   * repository. If one step throws, the member set after it stays unset.
   */
  private LiveNewsFavouriteCategoriesFragment injectLiveNewsFavouriteCategoriesFragment(
      LiveNewsFavouriteCategoriesFragment instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    AuthenticateManager authenticateManager = genericComponent.authenticateManager();
    Preconditions.checkNotNull(authenticateManager, "Cannot return null from a non-@Nullable component method");
    LiveNewsFavouriteCategoriesFragmentMembersInjector.injectAuthenticateManager(instance, authenticateManager);
    LiveNewsFavouriteCategoriesFragmentMembersInjector.injectRepository(instance, liveNewsRepositoryProvider.get());
    return instance;
  }

  /**
   * Same two base-fragment members as the article web view.
   */
  private ArticleWebViewPush injectArticleWebViewPush(ArticleWebViewPush instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    return instance;
  }

  /**
   * The dialog fragments get only the ViewModelFactory, through their own member injector; no
   * AppResources are set for them here.
   */
  private LiveNewsMycategoriesDialogFragment injectLiveNewsMycategoriesDialogFragment(
      LiveNewsMycategoriesDialogFragment instance) {
    LiveNewsMycategoriesDialogFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  /**
   * Receives the same single injection as the my-categories dialog.
   */
  private LiveNewsMyInterestsDialogFragment injectLiveNewsMyInterestsDialogFragment(
      LiveNewsMyInterestsDialogFragment instance) {
    LiveNewsMyInterestsDialogFragmentMembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    return instance;
  }

  /**
   * The search activity receives the standard base-activity members, including its own newly built
   * AudioRepository.
   */
  private LiveNewsSearchActivity injectLiveNewsSearchActivity(LiveNewsSearchActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = genericComponent.audioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * Same base-activity injection; the push archive gets no live-news repository directly.
   */
  private PushArchiveActivity injectPushArchiveActivity(PushArchiveActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = genericComponent.audioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The bookmarks list activity is injected exactly like the other base activities.
   */
  private LiveNewsBookmarksActivity injectLiveNewsBookmarksActivity(
      LiveNewsBookmarksActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = genericComponent.audioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * The bookmarked-article web view gets only the two base-fragment members, like the other
   * web-view fragments.
   */
  private LiveNewsBookmarkedArticleWebView injectLiveNewsBookmarkedArticleWebView(
      LiveNewsBookmarkedArticleWebView instance) {
    BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseFragment_MembersInjector.injectAppResources(instance, appResources);
    return instance;
  }

  /**
   * The bookmarked-articles activity receives the four base-activity members, again with a fresh
   * AudioRepository.
   */
  private LiveNewsBookmarksArticlesActivity injectLiveNewsBookmarksArticlesActivity(
      LiveNewsBookmarksArticlesActivity instance) {
    BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
    AppResources appResources = genericComponent.appResources();
    Preconditions.checkNotNull(appResources, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAppResources(instance, appResources);
    AudioPlayerHelper audioPlayerHelper = genericComponent.audioPlayerHelper();
    Preconditions.checkNotNull(audioPlayerHelper, "Cannot return null from a non-@Nullable component method");
    BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, audioPlayerHelper);
    BaseKtActivity_MembersInjector.injectAudioRepository(instance, createAudioRepository());
    return instance;
  }

  /**
   * Each public overload is chosen by the argument's static type, so a subclass passed as its
   * parent type receives only the parent's members. The helper returns the same object, and that
   * result is ignored.
   */
  @Override
  public void inject(ArticlesLiveNewsActivity target) {
    injectArticlesLiveNewsActivity(target);
  }

  @Override
  public void inject(ArticleLiveNewsPushActivity target) {
    injectArticleLiveNewsPushActivity(target);
  }

  @Override
  public void inject(LensingSplashScreenActivity target) {
    injectLensingSplashScreenActivity(target);
  }

  @Override
  public void inject(LiveNewsActivity target) {
    injectLiveNewsActivity(target);
  }

  @Override
  public void inject(LensingDrawerFragment target) {
    injectLensingDrawerFragment(target);
  }

  @Override
  public void inject(ArticleWebView articleWebView) {
    injectArticleWebView(articleWebView);
  }

  @Override
  public void inject(LiveNewsCategoryFragment liveNewsCategoryFragment) {
    injectLiveNewsCategoryFragment(liveNewsCategoryFragment);
  }

  @Override
  public void inject(LiveNewsFavouriteCategoriesFragment liveNewsFavouriteCategoriesFragment) {
    injectLiveNewsFavouriteCategoriesFragment(liveNewsFavouriteCategoriesFragment);
  }

  @Override
  public void inject(ArticleWebViewPush articleWebViewPush) {
    injectArticleWebViewPush(articleWebViewPush);
  }

  @Override
  public void inject(LiveNewsMycategoriesDialogFragment liveNewsMycategoriesDialogFragment) {
    injectLiveNewsMycategoriesDialogFragment(liveNewsMycategoriesDialogFragment);
  }

  @Override
  public void inject(LiveNewsMyInterestsDialogFragment liveNewsMyInterestsDialogFragment) {
    injectLiveNewsMyInterestsDialogFragment(liveNewsMyInterestsDialogFragment);
  }

  @Override
  public void inject(LiveNewsSearchActivity liveNewsSearchActivity) {
    injectLiveNewsSearchActivity(liveNewsSearchActivity);
  }

  @Override
  public void inject(PushArchiveActivity pushArchiveActivity) {
    injectPushArchiveActivity(pushArchiveActivity);
  }

  @Override
  public void inject(LiveNewsBookmarksActivity liveNewsBookmarksActivity) {
    injectLiveNewsBookmarksActivity(liveNewsBookmarksActivity);
  }

  @Override
  public void inject(LiveNewsBookmarkedArticleWebView liveNewsBookmarkedArticleWebView) {
    injectLiveNewsBookmarkedArticleWebView(liveNewsBookmarkedArticleWebView);
  }

  @Override
  public void inject(LiveNewsBookmarksArticlesActivity liveNewsBookmarksArticlesActivity) {
    injectLiveNewsBookmarksArticlesActivity(liveNewsBookmarksArticlesActivity);
  }

  /**
   * Collects the inputs for the component. Only GenericComponent can be set from outside; the
   * LensingModule is filled in by build().
   */
  public static final class Builder {
    private GenericComponent component;

    /**
     * No setter assigns this field. It stays null until the first build(), which creates a
     * LensingModule that later build() calls on the same Builder reuse.
     */
    private LensingModule module;

    private Builder() {
    }

    /**
     * Rejects null immediately with NullPointerException; calling it again replaces the earlier
     * component.
     */
    public Builder setComponent(GenericComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    /**
     * Each call returns a new component with its own scoped database, API and repository, even
     * when made from the same Builder.
     */
    public LensingComponent build() {
      if (module == null) {
        module = new LensingModule();
      }
      // Throws IllegalStateException if setComponent was never called, before any wiring happens.
      Preconditions.checkBuilderRequirement(component, GenericComponent.class);
      return new DaggerLiveNewsComponent(module, component);
    }
  }

  /**
   * Its get() runs only when the live-news API is first built, because the DoubleCheck-wrapped API
   * provider is its sole consumer.
   */
  private static class RetrofitBuilderProvider implements Provider<Retrofit.Builder> {
    private final GenericComponent component;

    RetrofitBuilderProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public Retrofit.Builder get() {
      // A null Retrofit.Builder fails here with a clear message rather than inside the API
      // factory.
      Retrofit.Builder rv = component.retrofitBuilder();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Supplies the Application the live-news database is built with. Like the Retrofit.Builder
   * adapter, only the DoubleCheck above pulls from it, so in practice it is read once.
   */
  private static class ApplicationProvider implements Provider<Application> {
    /**
     * Kept so that get() can query the component lazily, at the moment the database provider first
     * needs the Application.
     */
    private final GenericComponent component;

    ApplicationProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public Application get() {
      Application rv = component.application();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Consumed only by the login view-model provider; each get() returns what userPreferences()
   * gives at that moment.
   */
  private static class UserPreferencesProvider implements Provider<UserPreferences> {
    private final GenericComponent component;

    UserPreferencesProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public UserPreferences get() {
      UserPreferences rv = component.userPreferences();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Feeds the login view-model provider. The fragment helpers call authenticateManager() directly
   * instead of going through this adapter.
   */
  private static class AuthenticateManagerProvider implements Provider<AuthenticateManager> {
    private final GenericComponent component;

    AuthenticateManagerProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public AuthenticateManager get() {
      AuthenticateManager rv = component.authenticateManager();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Shared by three view-model providers: narrated article, dynamic activity and podcast card.
   */
  private static class AudioPlayerManagerProvider implements Provider<AudioPlayerManager> {
    private final GenericComponent component;

    AudioPlayerManagerProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public AudioPlayerManager get() {
      AudioPlayerManager rv = component.audioPlayerManager();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Consumed by the audio player UI and podcast card view-model providers.
   */
  private static class NavigatorProvider implements Provider<com.velrotor.reader.base.navigator.Navigator> {
    private final GenericComponent component;

    NavigatorProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public com.velrotor.reader.base.navigator.Navigator get() {
      com.velrotor.reader.base.navigator.Navigator rv = component.navigator();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Feeds the audio player UI, dynamic activity and podcast card providers. The activity helpers
   * read audioPlayerHelper() directly instead.
   */
  private static class AudioPlayerHelperProvider implements Provider<AudioPlayerHelper> {
    private final GenericComponent component;

    AudioPlayerHelperProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public AudioPlayerHelper get() {
      AudioPlayerHelper rv = component.audioPlayerHelper();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Used only within the AudioRepository provider chain.
   */
  private static class AudioPreferencesProvider implements Provider<AudioPreferences> {
    private final GenericComponent component;

    AudioPreferencesProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public AudioPreferences get() {
      AudioPreferences rv = component.audioPreferences();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Like the preferences adapter, used only by the AudioRepository provider.
   */
  private static class CacheApiProvider implements Provider<CacheApi> {
    private final GenericComponent component;

    CacheApiProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public CacheApi get() {
      CacheApi rv = component.cacheApi();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Used only by the TeaserRepository provider.
   */
  private static class ContentApiProvider implements Provider<ContentApi> {
    private final GenericComponent component;

    ContentApiProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public ContentApi get() {
      ContentApi rv = component.contentApi();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * The most widely shared adapter: the teaser, audio repository, login, podcast card and consent
   * providers all read resources through it.
   */
  private static class AppResourcesProvider implements Provider<AppResources> {
    private final GenericComponent component;

    AppResourcesProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public AppResources get() {
      AppResources rv = component.appResources();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Used only by the AudioRepository provider.
   */
  private static class PodcastDaoHelperProvider implements Provider<PodcastDaoHelper> {
    private final GenericComponent component;

    PodcastDaoHelperProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public PodcastDaoHelper get() {
      PodcastDaoHelper rv = component.podcastDaoHelper();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }

  /**
   * Used by both the TeaserRepository and AudioRepository providers. For example, one
   * AudioRepository get() calls this adapter twice, once for the repository and once for its
   * teaser repository.
   */
  private static class DatabaseHelperProvider implements Provider<DatabaseHelper> {
    private final GenericComponent component;

    DatabaseHelperProvider(GenericComponent component) {
      this.component = component;
    }

    @Override
    public DatabaseHelper get() {
      DatabaseHelper rv = component.databaseHelper();
      Preconditions.checkNotNull(rv, "Cannot return null from a non-@Nullable component method");
      return rv;
    }
  }
}
