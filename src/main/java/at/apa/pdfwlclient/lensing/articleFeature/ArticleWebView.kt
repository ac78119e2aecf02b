/*
 * Shows one live-news article in a WebView, with buttons for text zoom, sharing, bookmarking,
 * reading aloud and going back, and reports how the article was read when the fragment pauses.
 * newInstance packs the article URL, share link, caption and LiveNews item into the arguments, and
 * onCreateView reads them, wires the views and listeners, starts the speech engine, and counts the
 * page's characters with Jsoup before loading it. The text zoom lives in ReaderPreferenceUtilities
 * under "userArticleTextZoom", so every article page reads and writes the same value. The hosting
 * activity calls selectArticle, which stores the access method and an "ignoreme" flag in the
 * activity's preferences; onPause reads them back to decide whether to send a tracking record. The
 * speech engine is created in onCreateView and shut down in onDestroyView.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import de.herternerallgemeine.areader.R
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * onCreateView registers this fragment with the hosting ArticlesLiveNewsActivity, so selectArticle
 * learns how the user reached each article.
 */
class ArticleWebView : BaseFragment(),
    ArticlesLiveNewsActivity.ArticleSelectionListener {
    companion object {
        private val TAG: String = ArticleWebView::class.java.simpleName

        fun getTag() = TAG

        /**
         * The argument keys here must match the ones onCreateView reads back. liveNews is
         * required, because onCreateView unwraps it with !!.
         */
        fun newInstance(
            liveNews: LiveNews,
            url: String,
            link: String,
            caption: String
        ): ArticleWebView =
            ArticleWebView().apply {
                arguments = Bundle().apply {
                    putString("urlarticle", url)
                    putString("linkArticle", link)
                    putString("captionArticle", caption)
                    putParcelable("liveNews", liveNews)
                }
            }
    }

    /**
     * Created on first use, which is the liveNews observer in onCreateView or a tap on the
     * bookmark button.
     */
    private val viewModel by lazy { getViewModel(ArticleWebViewViewModel::class.java) }
    /**
     * These four fields are assigned in onCreateView from the arguments. The strings fall back to
     * an empty string when their key is missing.
     */
    lateinit var articleUrl: String
    lateinit var link: String
    lateinit var caption: String
    lateinit var liveNews: LiveNews
    /**
     * Set when the view is created and passed unchanged to the tracking call in onPause.
     */
    private var openTime: Long = 0
    /**
     * Written on the IO thread once the page is fetched and read on the main thread in onPause. It
     * stays empty if the fetch fails or has not finished yet.
     */
    @Volatile
    private var countChar = ""
    lateinit var zoomInButton: ImageView
    lateinit var zoomOutButton: ImageView
    lateinit var shareButton: ImageView
    lateinit var backButton: ImageView
    lateinit var textToSpeechButton: ImageView
    lateinit var bookmarkButton: ImageView
    lateinit var webView: WebView
    lateinit var textToSpeech: TextToSpeech
    lateinit var progressBar: ProgressBar

    /**
     * Must run after onCreateView has assigned the lateinit views and fields, because every
     * listener reads them.
     */
    private fun setupClickListeners() {
        zoomInButton.setOnClickListener {
            trackNavigation("increase")
            increaseTextZoom()
        }
        zoomOutButton.setOnClickListener {
            trackNavigation("reduce")
            decreaseTextZoom()
        }
        shareButton.setOnClickListener {
            trackNavigation("share")
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, caption + "\n" + link)
                type = "text/plain"
            }
            ContextCompat.startActivity(it.context, shareIntent, null)
        }
        // The icon shows the current state: the volume-off icon while speaking and the volume-up
        // icon when idle or stopped.
        textToSpeechButton.setOnClickListener {
            if (textToSpeech.isSpeaking) {
                trackNavigation("playStop")
                textToSpeech.stop()
                textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
            } else {
                trackNavigation("playStart")
                textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_off_black_24dp))

                // The page is fetched off the main thread in the view's scope; when it can't be
                // fetched nothing is spoken and the button goes back to its idle icon.
                viewLifecycleOwner.lifecycleScope.launch {
                    val text = try {
                        getTextFromUrl(articleUrl)
                    } catch (e: IOException) {
                        Log.w(TAG, "Article text not fetched: $e")
                        textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
                        return@launch
                    }
                    // Each chunk holds at most 3950 characters. For example, 9000 characters
                    // become chunks of 3950, 3950 and 1100, and QUEUE_ADD plays them back to back
                    // in that order.
                    val chunks = text.chunked(3950)
                    for (chunk in chunks) {
                        speak(chunk, TextToSpeech.QUEUE_ADD)
                    }
                }
            }
        }
        // The stored row is read on the IO thread, and the toggle runs on the main thread. Only
        // userBookmarked == 1 counts as bookmarked, so a missing row or any other value adds the
        // bookmark.
        bookmarkButton.setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO) {
                val item = viewModel.getArticleFromGuid(liveNews.guid)
                withContext(Dispatchers.Main) {
                    if (item?.userBookmarked == 1) {
                        viewModel.removeLiveNewsAsBookmarked(liveNews.guid)
                        bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                    } else {
                        viewModel.setLiveNewsAsBookmarked(liveNews.guid)
                        bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                    }
                }
            }
        }

        backButton.setOnClickListener {
            activity?.finish()
        }
    }

    /**
     * Steps up by 10 percent with no upper bound, for example 175 to 185. The new value is saved
     * so the other article pages pick it up in onResume.
     */
    private fun increaseTextZoom() {
        webView.settings.textZoom = webView.settings.textZoom.plus(10)
        ReaderPreferenceUtilities.putInt(
            "userArticleTextZoom",
            webView.settings.textZoom
        )
    }

    /**
     * Steps down by 10 percent with no lower bound checked here, for example 175 to 165.
     */
    private fun decreaseTextZoom() {
        webView.settings.textZoom = webView.settings.textZoom.minus(10)
        ReaderPreferenceUtilities.putInt(
            "userArticleTextZoom",
            webView.settings.textZoom
        )
    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(requireActivity().application).inject(this)
    }

    /**
     * Returning false from the alert and prompt hooks leaves those dialogs to the WebView's
     * default handling.
     */
    class ActivityChromeClient(
        private val activity: FragmentActivity
    ) : WebChromeClient() {
        override fun onJsAlert(
            view: WebView?,
            url: String?,
            message: String?,
            result: JsResult?
        ) = false

        override fun onJsPrompt(
            view: WebView?,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ) = false

        /**
         * No new WebView window is opened. The link's href is read from the focused node through a
         * handler message, the current load is stopped, and the link goes to an external
         * ACTION_VIEW activity. Returning true marks the request as handled.
         */
        override fun onCreateWindow(
            view: WebView?,
            isDialog: Boolean,
            isUserGesture: Boolean,
            resultMsg: Message?
        ): Boolean {
            val webView = view ?: return false
            val data = webView.handler.obtainMessage()
            webView.requestFocusNodeHref(data)
            val href = data.data.getString("url")

            webView.stopLoading()

            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(href))
            activity.startActivity(intent)
            return true
        }
    }

    /**
     * Read in onPause and sent to tracking as a whole-number percentage string. It is "0" while
     * the page sits at the top.
     */
    val readingProgress
        get() = webView.findViewById<WebView>(R.id.wv_article).run {
            // contentHeight is scaled to view pixels and the view height is taken off, which
            // leaves the scrollable range.
            val verticalScroll = contentHeight * scale - height
            if (scrollY > 0) {
                // Percent of the scrollable range already passed, using integer division. With
                // content 5000 px at scale 1 and a 1000 px view, the range is 4000, so scrollY
                // 2000 gives 2000 / 40 = 50. A scrollable range under 100 px counts as divisor 1.
                val readingProgress = scrollY / (verticalScroll.toInt() / 100).coerceAtLeast(1)
                String.format("%d", readingProgress)
            } else "0"

        }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.article_web_view, container, false)
        // These arguments are written by newInstance.
        articleUrl = arguments?.getString("urlarticle", "") ?: ""
        link = arguments?.getString("linkArticle", "") ?: ""
        caption = arguments?.getString("captionArticle", "") ?: ""
        // A missing "liveNews" argument throws here, so the fragment must be created through
        // newInstance.
        liveNews = arguments?.getParcelable("liveNews")!!
        arguments?.getInt("positionLiveNews", 0)
        (activity as ArticlesLiveNewsActivity?)?.setArticleSelectionListener(this)
        // Marks the start of the reading time reported in onPause.
        openTime = System.currentTimeMillis()
        webView = view.findViewById(R.id.wv_article)
        webView.run {
            // 175 is used until the user has zoomed at least once.
            val zoom = ReaderPreferenceUtilities.getInt("userArticleTextZoom", 175)
            settings.textZoom = zoom
        }
        zoomInButton = view.findViewById(R.id.ib_zoom_plus_article)
        zoomOutButton = view.findViewById(R.id.ib_zoom_minus_article)
        shareButton = view.findViewById(R.id.ib_share_article_web_view)
        backButton = view.findViewById(R.id.ib_back_button)
        textToSpeechButton = view.findViewById(R.id.ib_text_to_speach_article)
        progressBar = view.findViewById(R.id.prb_article_webview)
        bookmarkButton = view.findViewById(R.id.ib_user_bookmark)

        // Runs when the engine finishes starting. The button is shown only when German returns
        // exactly LANG_AVAILABLE; any other result, or a failed start, hides it.
        val ttsListener = TextToSpeech.OnInitListener { status ->
            if (status == TextToSpeech.SUCCESS) {
                val ttsLang: Int = textToSpeech.isLanguageAvailable(Locale.GERMAN)
                if (ttsLang == TextToSpeech.LANG_AVAILABLE) {
                    textToSpeechButton.visibility = View.VISIBLE
                    textToSpeech.language = Locale.GERMAN

                } else textToSpeechButton.visibility = View.GONE
            } else {
                Toast.makeText(activity, "TTS Initialization failed!", Toast.LENGTH_SHORT).show()
                textToSpeechButton.visibility = View.GONE
            }
        }
        // The listener reads textToSpeech, so it relies on this assignment having happened before
        // the callback arrives.
        textToSpeech = TextToSpeech(activity?.applicationContext, ttsListener)

        val mySwipeRefreshLayout: SwipeRefreshLayout = view.findViewById(R.id.srl_article_web_view)
        // The refresh indicator is cleared as soon as the reload starts, not when the page has
        // finished loading.
        mySwipeRefreshLayout.setOnRefreshListener {
            webView.reload()
            mySwipeRefreshLayout.isRefreshing = false;
        }
        // JavaScript and DOM storage are on, and pinch zoom works without on-screen controls. The
        // page starts zoomed out to fit its wide viewport.
        webView.settings.run {
            javaScriptEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode = true
            useWideViewPort = true
            domStorageEnabled = true
        }
        // Without an activity no chrome client is set, so new-window requests are not sent out to
        // another app.
        webView.webChromeClient = this.activity?.let { ActivityChromeClient(it) }

        // Safe Browsing is started only where the WebView reports the feature. Its result is only
        // logged.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            activity?.applicationContext?.let {
                WebViewCompat.startSafeBrowsing(
                    it,
                    ValueCallback { success -> Log.d(TAG, "WebViewCompat.startSafeBrowsing: $success") }
                )
            }
        }

        // The page is fetched once with Jsoup before loading, to count its characters for the
        // reading tracking on pause. A failed fetch leaves the count empty and the page still loads.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                countChar = Jsoup.connect(articleUrl).get().wholeText().length.toString()
            } catch (e: IOException) {
                Log.w(TAG, "Article page not fetched: $e")
            }
            withContext(Dispatchers.Main) {
                // This runs after the fetch has either succeeded or failed, so the page always
                // loads, but only once the Jsoup request has finished.
                webView.loadUrl(articleUrl)
            }
        }

        // The star is filled when any list entry has the same guid, ignoring case. A null or empty
        // list shows the outline.
        viewModel.liveNews.observe(viewLifecycleOwner) {
            if (it == null || it.isNullOrEmpty()) {
                bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            } else {
                val result = it.find { it1 ->
                    liveNews.guid.equals(it1.guid, true)
                }
                if (result != null) {
                    bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                } else
                    bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        }

        setupClickListeners()
        // This page reports no load progress, so the progress bar is hidden right away.
        progressBar.visibility = View.GONE
        return view
    }

    /**
     * Speech may still be playing from a page that has left the screen, so it is stopped here.
     */
    override fun onDetach() {
        super.onDetach()
        if (textToSpeech.isSpeaking) {
            textToSpeech.stop()
        }
    }

    /**
     * When "ignoreme" is false and "accesmethod" is set, a tracking record is sent and the waiting
     * method is moved up. For example, "accesmethod" A and "newaccesmethod" B send A, then leave B
     * in "accesmethod" and "newaccesmethod" empty. An empty waiting value empties "accesmethod",
     * so the next pause sends nothing. When "ignoreme" is true, this pause is skipped and the flag
     * is reset, so only one pause is ever skipped.
     */
    override fun onPause() {
        super.onPause()
        activity?.getPreferences(Context.MODE_PRIVATE)?.run {
            val existingMethod = getString("accesmethod", "")
            if (!getBoolean("ignoreme", false)) {
                edit {
                    putBoolean("ignoreme", false)
                }
                if (existingMethod!!.isNotEmpty()) {
                    // The characters were counted when the page was fetched on opening.
                    TrackingUtilities.trackLiveNewsArticle(
                        liveNews, existingMethod, readingProgress, openTime, countChar
                    )
                    val newMethod = getString("newaccesmethod", "")
                    newMethod?.let { saveAccessMethod(this, it) }
                    edit {
                        putString("newaccesmethod", "")
                    }
                }
            } else {
                edit {
                    putBoolean("ignoreme", false)
                }
            }
            // Stopping here also sets the icon back to idle, so it matches the state after the
            // user returns.
            if (textToSpeech.isSpeaking) {
                textToSpeech.stop()
                textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The pager makes the neighbouring pages ahead of time, so the zoom kept since then is
        // applied when the page comes into view.
        webView.settings.textZoom = ReaderPreferenceUtilities.getInt("userArticleTextZoom", 175)
        // Uses the same star rule as the observer set up in onCreateView.
        viewModel.liveNews.observe(viewLifecycleOwner) {
            if (it == null || it.isNullOrEmpty()) {
                bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            } else {
                val result = it.find { it1 ->
                    liveNews.guid.equals(it1.guid, true)
                }
                if (result != null) {
                    bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                } else
                    bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        }
    }

    /**
     * The error toast covers only a failed queue request, not a failure during playback.
     */
    private fun speak(text: String?, queueMode: Int) {
        if (textToSpeech.speak(text, queueMode, null) == TextToSpeech.ERROR) {
            Toast.makeText(activity, "Cant use the Text to speech.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Runs on the IO thread and throws IOException when the page cannot be fetched; the speech
     * button's coroutine catches it.
     */
    suspend fun getTextFromUrl(url: String): String = withContext(Dispatchers.IO) {
        val doc: Document = Jsoup.connect(url).get()
        doc.wholeText()
    }

    /**
     * Each button press is reported under the "Live News Article" category with the time of the
     * press.
     */
    fun trackNavigation(navigationItem: String) {
        val navigationTime = System.currentTimeMillis()
        TrackingUtilities.trackEvent(
            "Live News Article",
            navigationItem,
            navigationTime
        )
    }

    /**
     * Holds a method that arrives while "accesmethod" is already set. onPause moves it into
     * "accesmethod" after its next tracked pause.
     */
    private fun saveNewAccessMethod(settings: SharedPreferences, method: String) {
        settings.edit {
            putString("newaccesmethod", method)
        }
    }

    /**
     * Only a non-zero position arriving through "category view" sets "ignoreme", so the next
     * pause is not tracked. The first stored method goes to "accesmethod"; later ones wait in
     * "newaccesmethod" until the next tracked pause.
     */
    override fun selectArticle(accessMethod: String, position: Int) {
        // All three branches store the method the same way; only the "ignoreme" flag differs. For
        // example, "swipe" at position 3 with nothing stored sets "accesmethod" to "swipe". A
        // later "category view" at position 2 then sets "ignoreme" and puts "category view" in
        // "newaccesmethod".
        activity?.getPreferences(Context.MODE_PRIVATE)?.run {
            if (position == 0) {
                edit {
                    putBoolean("ignoreme", false)
                }
                val existingMethod = getString("accesmethod", "")
                if (existingMethod == null || existingMethod.isEmpty()) {
                    saveAccessMethod(this, accessMethod)
                } else {
                    saveNewAccessMethod(this, accessMethod)
                }
            } else if (position != 0 && accessMethod == "category view") {
                edit {
                    putBoolean("ignoreme", true)
                }
                val existingMethod = getString("accesmethod", "")
                if (existingMethod == null || existingMethod.isEmpty()) {
                    saveAccessMethod(this, accessMethod)
                } else {
                    saveNewAccessMethod(this, accessMethod)
                }
            } else {
                edit {
                    putBoolean("ignoreme", false)
                }
                val existingMethod = getString("accesmethod", "")
                if (existingMethod == null || existingMethod.isEmpty()) {
                    saveAccessMethod(this, accessMethod)
                } else {
                    saveNewAccessMethod(this, accessMethod)
                }
            }
        }
    }

    /**
     * Used by selectArticle for the first method and by onPause to move the waiting method up.
     */
    private fun saveAccessMethod(settings: SharedPreferences, method: String) {
        settings.edit {
            putString("accesmethod", method)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the engine that onCreateView created; a new one is made the next time the view
        // is created.
        textToSpeech.shutdown()
    }
}
