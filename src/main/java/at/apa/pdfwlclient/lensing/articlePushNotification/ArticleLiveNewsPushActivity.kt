/*
 * Shows a live-news article opened from a push message. onCreate derives an article id from the
 * "article_url" extra and asks ArticlesLiveNewsViewModel to look it up. Its article LiveData then
 * either triggers an AuthenticateManager validation or shows the ArticleWebViewPush fragment
 * directly. Showing the fragment also starts a background count of the page's text characters.
 * onPause reports scroll percentage, start time and that count to TrackingUtilities, but only once
 * the fragment exists.
 */
package at.apa.pdfwlclient.lensing.articlePushNotification

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewPush
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsViewModel
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import com.velrotor.reader.base.BaseKtActivity
import com.velrotor.reader.base.ContextHolder
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import java.io.IOException

class ArticleLiveNewsPushActivity() : BaseKtActivity() {

    /**
     * Taken at the start of onCreate and passed unchanged to the tracking in onPause.
     */
    private var startTimeMillis: Long = 0
    /**
     * True from onCreate until the first onPause, so a logged-out user is only sent away on a
     * resume that follows a pause.
     */
    private var isActive: Boolean = false
    /**
     * Stays empty until the count started in showArticleFragment finishes, so a pause before then
     * tracks an empty string.
     */
    private var endLengthInCharacters = ""

    /**
     * Assigned only in showArticleFragment; getScrollPercentage requires it to be set.
     */
    lateinit var articleWebViewPush: ArticleWebViewPush
    lateinit var sharedPreferences: SharedPreferences
    lateinit var mLiveNews: LiveNews
    lateinit var articleUrl: String

    private val liveNewsArticlesViewModel: ArticlesLiveNewsViewModel by lazy {
        getViewModel(ArticlesLiveNewsViewModel::class.java)
    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(application).inject(this)
    }

    override fun onResume() {
        super.onResume()
        ensureLoggedIn()
    }

    /**
     * Reads the flag on every resume from the "userLoggedInGlobal" file, not the
     * "user_preferences" file that onCreate reads.
     */
    private fun ensureLoggedIn() {
        sharedPreferences =
            ContextHolder.getInstance().context.getSharedPreferences("userLoggedInGlobal", MODE_PRIVATE)
        val loggedIn = sharedPreferences.getBoolean("hasUserLoggedIn", false)
        if (!loggedIn && !isActive) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        isActive = false
        if (this::articleWebViewPush.isInitialized) {
            // endLengthInCharacters was counted when the article was shown.
            TrackingUtilities.trackLiveNewsArticle(
                mLiveNews,
                "Push message",
                getScrollPercentage(),
                startTimeMillis,
                endLengthInCharacters
            )

            L.debug("tracking", "articleWebViewPush was isInitialized, doing the tracking")
        } else {
            L.debug("tracking", "articleWebViewPush was not isInitialized")
        }
    }

    /**
     * Returns an empty string when the fetch throws IOException. A null text would become the
     * string "null", since the safe call hands null to toString.
     */
    private suspend fun getNumberOfCharacters(urlToParse: String): String {
        var totalCharacterCount = ""
        try {
            totalCharacterCount = getTextFromUrl(urlToParse)?.length.toString()
        } catch (e: IOException) {
            L.error("tracking", "article not counted: $e")
        }
        return totalCharacterCount
    }

    /**
     * Divides scrollY by integer pixels per percent of the scrollable range, which is the rendered
     * content height minus the view height. Example: contentHeight 2000 at scale 1.5 gives 3000,
     * minus a height of 1000 gives 2000, so 20 px per percent; scrollY 500 yields "25".
     */
    fun getScrollPercentage(): String {
        val webView = articleWebViewPush.webView
        val value = webView.contentHeight * webView.scale
        val webViewHeight: Float = value - webView.height
        val webViewPosition: Int = webView.scrollY

        val scrollPercentage: String = if (webViewPosition > 0) {
            // Flooring the divisor at 1 avoids division by zero; below 100 px of range the result
            // equals scrollY.
            val scrollPercentage = webViewPosition / (webViewHeight.toInt() / 100).coerceAtLeast(1)
            String.format("%d", scrollPercentage)
        } else {
            "0"
        }

        return scrollPercentage
    }

    /**
     * super may only pop the back-stack entry from showArticleFragment, so finish closes the
     * activity on the first back press.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        startTimeMillis = System.currentTimeMillis()
        super.onCreate(savedInstanceState)

        setContentView(R.layout.article_push_activity)

        // Shared Preferenzen initialisieren
        val sharedPreferences = getSharedPreferences("user_preferences", MODE_PRIVATE)

        isActive = true
        // A missing extra becomes the literal string "null", which is then parsed like a URL.
        articleUrl = intent.getStringExtra("article_url").toString()
        val articleId = getArticleId(articleUrl)

        // Stored minutes since the epoch, 0 if never saved. The difference is computed once, so
        // every later emission compares against the same age.
        val lastSuccessfulMetaBillingCheckInt =
            sharedPreferences.getInt("last_successful_plus_check", 0)
        val currentMinuteInt = (System.currentTimeMillis() / 1000 / 60).toInt()

        val lastSuccessfulMetaBillingCheck =
            currentMinuteInt - lastSuccessfulMetaBillingCheckInt

        lifecycleScope.launchWhenCreated {
            liveNewsArticlesViewModel.checkIfArticleExistsInDb(articleId)
            delay(1000)
        }

        // Each emission opens a new loading dialog. A paid article (paidcontent 1) whose check is
        // over 15 minutes old is shown only if validateLiveNewsArticle succeeds. A logged-in user
        // with no stored or a stale check is validated with validateLiveNews, but still sees the
        // article if it fails. All other cases show it at once.
        liveNewsArticlesViewModel.article.observe(this@ArticleLiveNewsPushActivity) {
            val alertDialog = AlertDialog.Builder(this@ArticleLiveNewsPushActivity)
                .setTitle("Artikel öffnen")
                .setView(R.layout.simple_loading_dialog_fragment)
                .setNegativeButton("Abbrechen") { _, _ -> finish() }
                .create()

            alertDialog.show()

            if (it != null) {

                val article = it
                mLiveNews = article

                if (it.paidcontent == 1 && lastSuccessfulMetaBillingCheck > 15) {
                    lifecycleScope.launch {

                        try {
                            val metaBilling: AuthenticateManager = authenticateManager

                            metaBilling.validateLiveNewsArticle(
                                fragmentUrlAdditionArticle = "&validating_live_news=true",
                                article = article
                            )

                            showArticleFragment(article, articleUrl)

                            alertDialog.dismiss()

                        } catch (e: Exception) {
                            // A screen left meanwhile stops here.
                            ensureActive()

                            Log.i("somethinggg", e.toString())
                            alertDialog.dismiss()
                        }

                    }
                } else if (UserPreferences.getInstance().isLoggedIn() && (lastSuccessfulMetaBillingCheckInt == 0 || lastSuccessfulMetaBillingCheck > 15)) {
                    lifecycleScope.launch {

                        try {
                            val metaBilling: AuthenticateManager = authenticateManager

                            metaBilling.validateLiveNews(fragmentUrlAddition = "&validating_live_news=true")

                            showArticleFragment(article, articleUrl)

                            alertDialog.dismiss()

                        } catch (e: Exception) {
                            // Rethrows only if the coroutine was cancelled; any other failure
                            // falls through to showing the article.
                            ensureActive()

                            showArticleFragment(article, articleUrl)

                            alertDialog.dismiss()
                        }

                    }
                } else {
                    showArticleFragment(article, articleUrl)
                    alertDialog.dismiss()
                }

            } else {
                alertDialog.dismiss()

                val alertDialog = AlertDialog.Builder(this@ArticleLiveNewsPushActivity)
                    .setTitle("Entschuldigung")
                    .setMessage("Kein Artikel gefunden")
                    .setNegativeButton("Schade") { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
                    .create()
                // Das AlertDialog anzeigen
                alertDialog.show()

            }
        }


    }

    /**
     * Returns the text after the first "-w"; "img-w640/x" gives "640/x". Without "-w", indexOf is
     * -1 and only the first character is dropped.
     */
    fun stripBeforeWidth(string: String): String {
        val articleId = string.substring(string.indexOf("-w") + 2)

        return articleId
    }

    /**
     * Assigning articleWebViewPush here is what enables tracking in onPause. A repeated call
     * starts a new count that overwrites endLengthInCharacters.
     */
    private fun showArticleFragment(article: LiveNews, articleUrl: String) {
        val fragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()

        articleWebViewPush = ArticleWebViewPush.newInstance(
            article,
            article.source,
            articleUrl,
            article.caption
        )

        transaction.replace(R.id.fl_article_push, articleWebViewPush)
        transaction.addToBackStack(null) // Add to back stack for navigation
        transaction.commit()
        // The page's characters for the tracking on pause are counted now, off the main thread.
        lifecycleScope.launch { endLengthInCharacters = getNumberOfCharacters(articleUrl) }
    }

    /**
     * Starts the result 7 characters before ".html", else 7 before "-p-", else 18 before "/?". An
     * index of -8 (indexOf -1 minus 7) means the marker is absent. If the start is still negative,
     * the whole string is returned; ".html" at 30 yields the substring from 23.
     */
    fun stripUrlPrefix(string: String): String {
        val htmlPrefix = ".html"
        var index = string.indexOf(htmlPrefix) - 7

        if (index == -8) {
            val pPrefix = "-p-"
            index = string.indexOf(pPrefix) - 7
        }

        if (index == -8) {
            val wPrefix = "/?"
            index = string.indexOf(wPrefix) - 18
        }

        return if (index >= 0) {
            string.substring(index)
        } else {
            string
        }
    }

    /**
     * With "-p-" after the first "-w", the id is the 10 characters that follow:
     * "x-w1-p-AB12CD34EF99" gives "AB12CD34EF". Otherwise it cuts after more "-w" markers, five
     * cuts at most, until two digits lead; if they never do, it uses stripUrlPrefix of the whole
     * URL. It then drops 8 characters and keeps 10, so "1200/xyzA1B2C3D4E5rest" gives
     * "A1B2C3D4E5".
     */
    fun getArticleId(url: String): String {
        var string = stripBeforeWidth(url)
        var index: Int

        if (string.contains("-p-")) {
            val pPrefix = "-p-"
            index = string.indexOf(pPrefix) + pPrefix.length
            string = string.substring(index)
            return string.take(10)
        }

        // Only the sign of index is used: -1, meaning no "/" or "-", makes the id empty.
        index = string.indexOf("/")

        // substring(0, 2) throws StringIndexOutOfBoundsException when fewer than two characters
        // remain.
        if (string.substring(0, 2).toIntOrNull() == null) {

            string = stripBeforeWidth(string)

            index = string.indexOf("-")

            if (string.substring(0, 2).toIntOrNull() == null) {

                string = stripBeforeWidth(string)

                index = string.indexOf("-")

                if (string.substring(0, 2).toIntOrNull() == null) {

                    string = stripBeforeWidth(string)

                    index = string.indexOf("-")

                    if (string.substring(0, 2).toIntOrNull() == null) {

                        string = stripBeforeWidth(string)

                        index = string.indexOf("-")

                        if (string.substring(0, 2).toIntOrNull() == null) {

                            string = stripUrlPrefix(url)

                            // Forces the non-negative branch so the stripUrlPrefix result is used.
                            index = 7

                        }
                    }
                }

            }

        }

        if (index >= 0) {
            string = string.drop(8)
            return string.take(10)

        } else {
            return ""
        }
    }


    /**
     * Fetches and parses the page on the IO dispatcher and returns all of its text; Jsoup's
     * IOException is caught by getNumberOfCharacters.
     */
    suspend fun getTextFromUrl(url: String): String? = withContext(Dispatchers.IO) {
        Jsoup.connect(url).get().wholeText()
    }


}
