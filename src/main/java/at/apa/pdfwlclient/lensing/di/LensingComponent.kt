/*
 * Declares one inject overload for each lensing screen, fragment and dialog, so each one can
 * receive its dependencies by passing itself. LensingComponentHolder builds one instance per
 * process and hands it out; PushArchiveActivity calls it from injectDependencies. Kotlin picks the
 * overload from the argument's compile-time type, so a caller must pass its own concrete type.
 */
package at.apa.pdfwlclient.lensing.di

import at.apa.pdfwlclient.lensing.LensingSplashScreenActivity
import at.apa.pdfwlclient.lensing.archive.PushArchiveActivity
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebView
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewPush
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsActivity
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleLiveNewsPushActivity
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarkedArticleWebView
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarksActivity
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarksArticlesActivity
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsSearchActivity
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsCategoryFragment
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsFavouriteCategoriesFragment
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMyInterestsDialogFragment
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMycategoriesDialogFragment
import at.apa.pdfwlclient.lensing.liveNewsDrawer.LensingDrawerFragment

interface LensingComponent {
    /**
     * A new screen needs its own overload here before it can call inject(this).
     */
    fun inject(target: LensingSplashScreenActivity)

    fun inject(target: PushArchiveActivity)

    fun inject(target: ArticleWebView)

    fun inject(target: ArticleWebViewPush)

    fun inject(target: ArticlesLiveNewsActivity)

    fun inject(target: ArticleLiveNewsPushActivity)

    fun inject(target: LiveNewsBookmarkedArticleWebView)

    fun inject(target: LiveNewsBookmarksActivity)

    fun inject(target: LiveNewsBookmarksArticlesActivity)

    fun inject(target: LiveNewsActivity)

    fun inject(target: LiveNewsSearchActivity)

    fun inject(target: LiveNewsCategoryFragment)

    fun inject(target: LiveNewsFavouriteCategoriesFragment)

    fun inject(target: LiveNewsMyInterestsDialogFragment)

    fun inject(target: LiveNewsMycategoriesDialogFragment)

    fun inject(target: LensingDrawerFragment)
}
