/*
 * Tests the RSS article fragment shown from the kiosk. The first test opens an article by clicking
 * an RSS card. It checks the article's URL, its kept text zoom, that another link leaves the app,
 * and that a tap closes it. The second test places a cached copy in storage and checks how the
 * fragment loads it: as a file when online, and as inline HTML without images when offline.
 */
package com.velrotor.reader.fragments

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.tap
import com.velrotor.reader.R
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.storage.Storage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RssArticleTest {

    /**
     * Each test gets a fresh kiosk; the controller is kept so the first test can pause and resume
     * it.
     */
    private val controller = Robolectric.buildActivity(LensingKiosk::class.java).setup()
    private val kiosk = controller.get()

    /**
     * Null when no RssDetailFragment is attached, and also when more than one is.
     */
    private fun shownArticle() = kiosk.supportFragmentManager.fragments.filterIsInstance<RssDetailFragment>().singleOrNull()

    @Test
    fun tappedRssCardShowsTheArticleWithTheKeptZoomLinksOpenOutsideAndATapClosesIt() {
        // The zoom value is stored before the card is opened and is expected on the article's
        // WebView.
        ReaderPreferenceUtilities.putInt("com.velrotor.areader.web.view.text.zoom_value", 150)
        idleMainUntil { kiosk.supportFragmentManager.fragments.isNotEmpty() }
        val cards = kiosk.supportFragmentManager.fragments[0].view as RecyclerView
        // Position 5 is the first RSS card in the first tab's order from KioskCardOrderTest (15,
        // 10, 18, 104, 2, then 3). It has to be scrolled into view before a view holder exists to
        // click.
        cards.scrollToPosition(5)
        idleMainUntil { cards.findViewHolderForAdapterPosition(5) != null }
        cards.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        idleMainUntil { shownArticle() != null }

        val page = shownArticle()!!.webView
        assertEquals("http://device.pages.example/rss/radwege.html", shadowOf(page).lastLoadedUrl)
        assertEquals(150, page.settings.textZoom)
        // A link to another page is expected to start an ACTION_VIEW intent rather than load in
        // place.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "http://127.0.0.1/mehr.html")
        assertEquals(Intent.ACTION_VIEW, shadowOf(kiosk).nextStartedActivity.action)
        controller.pause().resume() // back from the outside app
        // A tap on the page is expected to close the article after a second of main-looper time.
        tap(page, 10f, 10f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idleMainUntil { shownArticle() == null }
        assertEquals(null, shownArticle())
    }

    @Test
    fun cachedCopyIsLoadedAsFileOnlineAndWithoutImagesOffline() {
        val rss = FullRSS("Radwege", "http://127.0.0.1/rss/radwege.html", "Lokales")
        // The cached copy holds an img tag broken across a line, which the offline load is still
        // expected to strip.
        val cached = Storage.getInstance().getFile(rss.cacheFileName).apply { writeText("<p>Radwege<img\nsrc=\"karte.png\"></p>") }
        for (online in listOf(true, false)) {
            // The online pass runs first; the offline pass clears the active network and leaves it
            // cleared.
            if (!online) shadowOf(kiosk.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
            // commitNow attaches the new fragment synchronously in place of the previous one, so
            // shownArticle finds exactly this fragment.
            kiosk.supportFragmentManager.beginTransaction().replace(android.R.id.content, RssDetailFragment.newInstance(rss)).commitNow()
            val page = shadowOf(shownArticle()!!.webView)
            if (online) assertEquals("file://" + cached.absolutePath, page.lastLoadedUrl)
            else assertEquals("<p>Radwege</p>", page.lastLoadDataWithBaseURL.data)
        }
    }
}
