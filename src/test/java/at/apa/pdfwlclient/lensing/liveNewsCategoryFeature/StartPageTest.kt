/*
 * Checks the "Meine Startseite" page and the dialog that chooses its categories. An empty start
 * page shows a hint and a button that opens the dialog. Categories picked there from the further
 * list fill the page, with breaking news first. Removing a category shrinks the page, and a
 * cancelled change leaves the stored choice as it was. The helpers find a row by its single text
 * and press its checkbox. They also read row titles from either the normal or the breaking layout.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.StubFeed
import at.apa.pdfwlclient.lensing.categoriesDialog
import at.apa.pdfwlclient.lensing.idleMainUntil
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsActivity
import at.apa.pdfwlclient.lensing.press
import at.apa.pdfwlclient.lensing.rows
import at.apa.pdfwlclient.lensing.startLiveNews
import at.apa.pdfwlclient.lensing.texts
import de.herternerallgemeine.areader.R
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** "Meine Startseite": the start page and the dialog that chooses its categories. */
@RunWith(RobolectricTestRunner::class)
class StartPageTest {
    @get:Rule
    val feed = StubFeed()

    /**
     * The categories dialog of this page is the interests dialog fragment, and its view is
     * returned.
     */
    private fun openedDialog(activity: LiveNewsActivity) = (categoriesDialog(activity) as LiveNewsMyInterestsDialogFragment).requireView()

    private fun choose(dialog: View, list: Int, category: String) {
        // The row whose only text is the category is pressed. In the further list this adds the
        // category, and in the chosen list it removes it.
        press(rows(dialog.findViewById(list)).first { texts(it) == listOf(category) }, R.id.cb_my_category)
    }

    private fun titles(list: RecyclerView) = rows(list).map {
        // A breaking row has no regular title view, so the lookup falls back to the breaking
        // title.
        it.findViewById<TextView>(R.id.tv_live_news_title)?.text ?: it.findViewById<TextView>(R.id.tv_live_news_breaking_title).text.toString()
    }

    @Test
    fun emptyStartPageOpensTheDialogThenShowsTheNewsOfTheSavedChoiceBreakingFirstAndACancelKeepsIt() {
        // politik-1 loses its breaking flag and politik-3 gains it.
        feed.editArticle = {
            if (it.getString("guid") == "politik-1") it.put("breaking", "False")
            if (it.getString("guid") == "politik-3") it.put("breaking", "true")
        }
        val activity = startLiveNews()
        val page = activity.supportFragmentManager.fragments.filterIsInstance<LiveNewsFavouriteCategoriesFragment>().single().requireView()
        val list = page.findViewById<RecyclerView>(R.id.rv_live_news)
        idleMainUntil { texts(page).isNotEmpty() }
        // With nothing chosen, the page shows only the hint and the button.
        assertEquals(listOf("Ihre Startseite ist noch leer. Wählen Sie Ihre Interessen, um hier Nachrichten zu sehen.", "Interessen wählen"), texts(page))

        page.findViewById<View>(R.id.btn_mycategories_clickhere).performClick()
        var dialog = openedDialog(activity)
        assertEquals("Meine Startseite", dialog.findViewById<TextView>(R.id.tv_title_mycategories).text)
        choose(dialog, R.id.rv_mycategories_dialog1, "Wirtschaft")
        choose(dialog, R.id.rv_mycategories_dialog1, "Politik")
        // The chosen list keeps the order in which the categories were picked.
        assertEquals(listOf("Wirtschaft", "Politik"), rows(dialog.findViewById(R.id.rv_mycategories_dialog)).flatMap { texts(it) })
        dialog.findViewById<View>(R.id.btn_save_mycategories).performClick()
        idleMainUntil { list.visibility == View.VISIBLE && rows(list).size == 4 }
        // There are three Politik articles and one Wirtschaft article, with the breaking one
        // leading.
        assertEquals(listOf("Eilmeldung -- Anwohner bringen Ideen ein 2026-12-08 20:10",
            "Landtag beschließt Haushalt", "Zwei Grundschulen sollen wachsen", "Hundert neue Arbeitsplätze erwartet"), titles(list))

        activity.findViewById<View>(R.id.tv_mein_start_seite).performClick()
        dialog = openedDialog(activity)
        // Removing Politik leaves Wirtschaft's single article.
        choose(dialog, R.id.rv_mycategories_dialog, "Politik")
        dialog.findViewById<View>(R.id.btn_save_mycategories).performClick()
        idleMainUntil { rows(list).size == 1 }
        assertEquals(listOf("Hundert neue Arbeitsplätze erwartet"), titles(list))

        activity.findViewById<View>(R.id.tv_mein_start_seite).performClick()
        // Wirtschaft is unchecked in a new dialog, which is then cancelled. Reopening must still
        // show Wirtschaft as chosen.
        choose(openedDialog(activity), R.id.rv_mycategories_dialog, "Wirtschaft")
        openedDialog(activity).findViewById<View>(R.id.btn_cancel_mycategories).performClick()
        activity.findViewById<View>(R.id.tv_mein_start_seite).performClick()
        assertEquals(listOf("Wirtschaft"), rows(openedDialog(activity).findViewById(R.id.rv_mycategories_dialog)).flatMap { texts(it) })
    }
}
