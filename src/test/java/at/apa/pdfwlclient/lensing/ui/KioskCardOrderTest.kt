/*
 * Checks the order of card view types in the kiosk's card list. The first test reads the first
 * tab's list as the kiosk builds it. The second builds a LensingKioskContentAdapter directly with
 * three teasers, two videos and three RSS items. It then checks both the interleaved order and the
 * region in the shop card's widget URL.
 */
package at.apa.pdfwlclient.lensing.ui

import android.content.Context
import android.webkit.WebView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.LensingKiosk
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.rows
import com.velrotor.reader.R
import com.velrotor.reader.base.model.FullRSS
import com.velrotor.reader.base.model.ProvisionalItem
import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.ui.YoutubeContentItem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KioskCardOrderTest {

    /**
     * A new kiosk is built for each test, since JUnit creates a new instance of the class for
     * every test.
     */
    private val kiosk = Robolectric.buildActivity(LensingKiosk::class.java).setup().get()

    /**
     * Lists the view type of every adapter position, including positions that are not laid out.
     */
    private fun RecyclerView.types() = (0 until adapter!!.itemCount).map { adapter!!.getItemViewType(it) }

    /**
     * Only attached children are searched, so the shop card must already be laid out; it is view
     * type 104, as in the first test's expected list. first throws if no such card is attached.
     */
    private fun RecyclerView.shopWidgetUrl(): String {
        val shopCard = (0 until childCount).map { getChildAt(it) }.first { getChildViewHolder(it).itemViewType == 104 }
        return shadowOf(shopCard.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
    }

    @Test
    fun firstTabShowsCoverDemoAppendixAndShopCardsThenTheInterleavedCards() {
        idleMainUntil { kiosk.supportFragmentManager.fragments.isNotEmpty() }
        val cards = kiosk.supportFragmentManager.fragments[0].view as RecyclerView
        // landscape cover, demo, appendix, shop; then teaser, RSS, teaser, web card, video
        assertEquals(listOf(15, 10, 18, 104, 2, 3, 2, 4, 5), cards.types())
        // the shop card's brochure widget gets the region of the default region title (Herten)
        assertEquals("http://127.0.0.1:8080/brochure/widget?region=45699&apiKey=local-brochure-key&slot=kiosk&key=areader"
                + "&config=default&showTitle=true&providerLogo=true&providerLogoPosition=3", cards.shopWidgetUrl())
    }

    @Test
    fun laterTabWithoutTopStoryInterleavesByPriorityAndUsesTheUsersRegion() {
        // A one-title list is stored under the region-titles key before the adapter is built. The
        // widget URL's region is then expected to differ from the one in the first test.
        kiosk.getSharedPreferences("user_config", Context.MODE_PRIVATE).edit().putString("sollazo_region_titles", "[\"Marl\"]").commit()
        // Eight content items go in, and all appear after the front page and shop in the expected
        // list: three teasers (type 2), three RSS items (type 3) and two videos (type 5).
        val adapter = LensingKioskContentAdapter(kiosk, ProvisionalItem("Ausgabe", null),
            (1..3).map { Teaser("Teaser $it", "Lokales", 0, 0) }, (1..2).map { YoutubeContentItem("Video $it") },
            (1..3).map { FullRSS("RSS $it", "http://127.0.0.1/rss/$it.html", "Sport") }, false, ProvisionalItem("Demo", null), false, null)
        val cards = RecyclerView(kiosk).apply { layoutManager = LinearLayoutManager(kiosk); this.adapter = adapter }
        // rows(cards) is called before the types and attached children are read; its result is not
        // used.
        rows(cards)
        // front page, shop; no demo, appendix or web card on a later tab; each kind from its priority slot on
        assertEquals(listOf(14, 104, 2, 3, 2, 5, 3, 2, 5, 3), cards.types())
        assertEquals(true, cards.shopWidgetUrl().contains("?region=45768&"))
    }
}
