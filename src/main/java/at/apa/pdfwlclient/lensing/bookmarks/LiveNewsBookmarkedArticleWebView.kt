/*
 * Shows one bookmarked live-news article in a WebView, with toolbar buttons for text zoom,
 * sharing, reading aloud, bookmarking and leaving. newInstance packs the article data into the
 * fragment arguments. onCreateView reads them back, binds the views, starts a TextToSpeech engine,
 * loads the page and watches the view model's live-news list to set the bookmark star. It then
 * calls setClickListeners to attach the button handlers. The text zoom is stored in
 * ReaderPreferenceUtilities under "userArticleTextZoom", so every instance of this fragment starts
 * at the last saved level. The speech engine is stopped in onPause and onDetach and shut down in
 * onDestroyView.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebView
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewViewModel
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.io.IOException
import java.util.Locale

/**
 * All lateinit views and article fields are assigned in onCreateView, and the click handlers and
 * lifecycle callbacks use them, so none of them may run before the view is created.
 */
class LiveNewsBookmarkedArticleWebView : BaseFragment() {

    // FOR DATA
    private val viewModel: ArticleWebViewViewModel by lazy { getViewModel(ArticleWebViewViewModel::class.java) }

    // FOR UI
    lateinit var webView: WebView
    lateinit var largerSizeButton: ImageView
    lateinit var smallerSizeButton: ImageView
    lateinit var shareButton: ImageView
    lateinit var backButton: ImageView
    lateinit var textToSpeechButton: ImageView
    lateinit var bookmarkButton: ImageView
    lateinit var progressBar: ProgressBar
    /**
     * Created anew in each onCreateView and shut down in onDestroyView, so it belongs to the
     * view's lifetime, not the fragment's.
     */
    lateinit var textToSpeech: TextToSpeech

    /**
     * articleUrl, articleLink and articleCaption fall back to an empty string when their argument
     * is missing, so they are always initialised once onCreateView has run.
     */
    lateinit var articleUrl: String
    lateinit var articleLink: String
    lateinit var articleCaption: String
    /**
     * Read from the arguments with a non-null assertion, so creating the fragment without a
     * "liveNews" argument throws in onCreateView.
     */
    lateinit var liveNews: LiveNews

    companion object Factory {
        private val TAG = LiveNewsBookmarkedArticleWebView::class.java.simpleName

        /**
         * Use this instead of the constructor; the bundle keys here must match the ones
         * onCreateView reads.
         */
        fun newInstance(liveNews: LiveNews,url: String, link: String, caption: String): LiveNewsBookmarkedArticleWebView = LiveNewsBookmarkedArticleWebView().apply {
            arguments = Bundle().apply {
                // The "urlarticle" key holds the url argument. onCreateView reads it back as
                // articleUrl, so the value passed as url is the address that gets loaded and
                // read aloud, while link is only used for sharing.
                putString("urlarticle", url)
                putString("linkArticle", link)
                putString("captionArticle", caption)
                // The bookmark handler flips userBookmarked on the object restored from this
                // parcel, not on any list the view model holds.
                putParcelable("liveNews", liveNews)
            }
        }
    }


    /**
     * Only logs the result of startSafeBrowsing; the companion keeps one shared instance so a new
     * callback is not made per view.
     */
    private class SafeBrowsingCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(value: Boolean?) {
            Log.d(ArticleWebView.getTag(), "WebViewCompat.startSafeBrowsing: $value")
        }

        companion object {
            val instance = SafeBrowsingCallback()
        }
    }

    /**
     * Must run after the buttons are bound, which is why onCreateView calls it last.
     */
    private fun setClickListeners() {

        largerSizeButton.setOnClickListener {
            increaseTextZoom()
        }

        smallerSizeButton.setOnClickListener {
            decreaseTextZoom()
        }

        shareButton.setOnClickListener {
            // For caption "Storm" and link L the shared text is "Storm", a line break, then L.
            val message = buildString {
                append("$articleCaption")
                // add a line break
                appendLine()
                append(articleLink)
            }



            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, message)
                type = "text/plain"
            }

            // Sends the intent straight to the system without a chooser, using the clicked view's
            // context.
            ContextCompat.startActivity(it.context, sendIntent, null)
        }

        textToSpeechButton.setOnClickListener {

            // if text is already being spoken
            // stop it
            if (textToSpeech.isSpeaking) {
                textToSpeech.stop()
                // Tapping while speaking stops speech and restores the speaker icon; otherwise the
                // muted icon marks speech in progress.
                textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
            } else {
                textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_off_black_24dp))
                // get the text to speak, off the main thread in the view's scope; when the page
                // can't be fetched nothing is spoken and the icon goes back
                viewLifecycleOwner.lifecycleScope.launch {
                    // fetchPageText does the network call on Dispatchers.IO; only IOException is
                    // caught here, so other failures are not handled in this coroutine.
                    val webText = try {
                        fetchPageText(articleUrl)
                    } catch (e: IOException) {
                        Log.w(TAG, "Article text not fetched: $e")
                        textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
                        null
                    }
                    // if the news text is too long
                    // it needs to be split into several parts
                    webText?.chunked(3950)
                        ?.forEach {
                            // QUEUE_ADD appends each chunk instead of flushing the queue, so parts
                            // play in order; a 10000-character text becomes chunks of 3950, 3950
                            // and 2100.
                            speakText(it, TextToSpeech.QUEUE_ADD)
                        }
                }

            }
        }


        bookmarkButton.setOnClickListener {
            // The bookmark state is taken from the liveNews object that was passed in when the
            // fragment was created; each tap flips its userBookmarked, so a second tap undoes the
            // first. The LiveData observers switch the star icon to match the stored list.
            if (liveNews.userBookmarked == 1) {
                // The view model calls work by guid; the icon is set here right away, and the
                // observer sets it again when the list changes.
                viewModel.removeLiveNewsAsBookmarked(liveNews.guid)
                liveNews.userBookmarked = 0
                bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            } else {
                viewModel.setLiveNewsAsBookmarked(liveNews.guid)
                liveNews.userBookmarked = 1
                bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
            }
        }


        backButton.setOnClickListener {
            // Closes the whole hosting activity rather than popping this fragment.
            activity?.finish()
        }
    }

    private fun increaseTextZoom() {
        // Steps of 10 percent with no upper bound: from the default 175 one tap gives 185, and the
        // new value is saved at once.
        webView.settings.textZoom = webView.settings.textZoom + 10
        ReaderPreferenceUtilities.putInt("userArticleTextZoom", webView.settings.textZoom)
    }

    private fun decreaseTextZoom() {
        // Same step downward with no lower bound check; the saved value is what the next article
        // opens with.
        webView.settings.textZoom = webView.settings.textZoom - 10
        ReaderPreferenceUtilities.putInt("userArticleTextZoom", webView.settings.textZoom)
    }



    override fun injectDependencies() {
        // Injection goes through the application-wide lensing component, so it needs the fragment
        // to be attached to an activity.
        LensingComponentHolder.getComponent(requireActivity().application).inject(this)
    }


    @SuppressLint("SetJavaScriptEnabled", "WrongViewCast")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.article_bookmarked_web_view, container, false)

        // getString with a default plus orEmpty turns a missing argument or a missing bundle into
        // an empty string.
        articleUrl = arguments?.getString("urlarticle", "").orEmpty()
        articleLink = arguments?.getString("linkArticle", "").orEmpty()
        articleCaption = arguments?.getString("captionArticle", "").orEmpty()
        liveNews = arguments?.getParcelable("liveNews")!!
        arguments?.getInt("positionLiveNews", 0)


        // Init UI
        webView = view.findViewById(R.id.wv_article_bookmarked)
        // 175 percent is used only when no zoom has been saved yet.
        webView.settings.textZoom = ReaderPreferenceUtilities.getInt("userArticleTextZoom", 175)

        largerSizeButton = view.findViewById(R.id.ib_zoom_plus_article_bookmarked)
        smallerSizeButton = view.findViewById(R.id.ib_zoom_minus_article_bookmarked)
        shareButton = view.findViewById(R.id.ib_share_article_web_view_bookmarked)
        backButton = view.findViewById(R.id.ib_back_button_bookmarked)
        textToSpeechButton = view.findViewById(R.id.ib_text_to_speach_article_bookmarked)
        progressBar = view.findViewById(R.id.prb_article_webview_bookmarked)
        bookmarkButton = view.findViewById(R.id.ib_user_bookmark_article)
        // The engine reports its status asynchronously, so the speech button's visibility is
        // decided in this listener, not when the constructor returns.
        textToSpeech = TextToSpeech(activity?.applicationContext) { status ->
            when (status) {
                TextToSpeech.SUCCESS -> {
                    // text to speech is only offered when German is available
                    if (textToSpeech.isLanguageAvailable(Locale.GERMAN) == TextToSpeech.LANG_AVAILABLE) {
                        textToSpeechButton.visibility = View.VISIBLE
                        textToSpeech.language = Locale.GERMAN
                    } else {
                        textToSpeechButton.visibility = View.GONE
                    }

                }
                else -> {
                    Toast.makeText(
                        activity,
                        "TTS Initialization failed!",
                        Toast.LENGTH_SHORT
                    ).show()
                    textToSpeechButton.visibility = View.GONE
                }
            }
        }
        val swipeRefreshLayout: SwipeRefreshLayout = view.findViewById(R.id.srl_article_web_view_bookmarked)


        swipeRefreshLayout.setOnRefreshListener {
            // The refresh spinner is cleared right after reload is requested, without waiting for
            // the page to finish loading.
            webView.reload()
            swipeRefreshLayout.isRefreshing = false
        }


// Enable JavaScript and zoom
        webView.settings.apply {
            // JavaScript and DOM storage are enabled for the article page; the pinch zoom set up
            // here is separate from the textZoom buttons.
            javaScriptEnabled = true
            setSupportZoom(true)
            builtInZoomControls = true
            displayZoomControls = false
            loadWithOverviewMode =
                true //zoom out so the content fits the width of the ArticleWebView.
            useWideViewPort =
                true  //enable viewport html meta tag to adjust the size of the content to the size of the ArticleWebView.
            domStorageEnabled = true
        }

        // The chrome client comes from ArticleWebView and is null when the fragment has no
        // activity.
        webView.webChromeClient = activity?.let {
            ArticleWebView.ActivityChromeClient(
                it
            )
        }

        // Safe Browsing is started only on WebView versions that report the feature, and only with
        // an application context.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)
        ) {
            activity?.applicationContext?.let {
                WebViewCompat.startSafeBrowsing(
                    it,
                    SafeBrowsingCallback.instance
                )
            }
        }


        lifecycleScope.launch(Dispatchers.IO) {

            // A page that can't be fetched here is still handed to the web view, which loads it itself.
            try {
                Jsoup.connect(articleUrl).get()
            } catch (e: IOException) {
                Log.w(TAG, "Article page not fetched: $e")
            }





            // load the content in the web view
            withContext(Dispatchers.Main) {
                // WebView calls must happen on the main thread, so loading switches back from the
                // IO coroutine.
                webView.loadUrl(articleUrl)
            }

        }



        // The star is filled only when a list entry's guid matches this article's guid ignoring
        // case; a null or empty list shows the outline.
        viewModel.liveNews.observe(viewLifecycleOwner, Observer<List<LiveNews>> { liveNewsList ->
            // update UI here
            if (liveNewsList != null && liveNewsList.isNotEmpty()) {
                val bookmark= liveNewsList.find { liveNews.guid.equals(it.guid, ignoreCase = true)   }

                if (bookmark != null) {bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))}
                else  {bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))}


            } else {
                bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        })


        this.setClickListeners()
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Stops any reading still in progress once the fragment leaves its activity.
        if (textToSpeech.isSpeaking) {
            textToSpeech.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping here and resetting the icon keeps the button in its idle state when the user
        // comes back.
        if (textToSpeech.isSpeaking) {
            textToSpeech.stop()
            textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeats the onCreateView star check each time the fragment resumes.
        viewModel.liveNews.observe(viewLifecycleOwner, Observer<List<LiveNews>> { liveNewsList ->
            // update UI here
            if (liveNewsList != null && liveNewsList.isNotEmpty()) {
                val bookmark= liveNewsList.find { liveNews.guid.equals(it.guid, ignoreCase = true)   }

                if (bookmark != null) {bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))}
                else  {bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))}


            } else {
                bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        })
    }

    private fun speakText(text: String, addMode: Int) {
        // No utterance id is passed; ERROR is checked per chunk, so a long text that fails can
        // show one toast per part.
        if (textToSpeech.speak(text, addMode, null) == TextToSpeech.ERROR) {
            Toast.makeText(activity, "Cant use the Text to speech.", Toast.LENGTH_LONG)
                .show()

        }
    }

    /**
     * Network or parse errors from Jsoup are not caught here; they reach the caller, which handles
     * IOException.
     */
    private  suspend fun fetchPageText(url: String): String? {
        return withContext(Dispatchers.IO) {
            val doc: Document = Jsoup.connect(url).get()
            doc.wholeText()
        }

    }

    private fun getNumberOfCharacters(urlToParse :String ):String {

        val numberOfCharacters = runBlocking {
            fetchPageText(urlToParse)?.length.toString()
        }
        return  numberOfCharacters
    }



    override fun onDestroyView() {

        super.onDestroyView()
        // Frees the speech engine along with the view; the next onCreateView builds a new one.
        textToSpeech.shutdown()
    }
}
