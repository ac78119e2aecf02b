/*
 * Shows one news article as a web page inside a fragment, with buttons for text size, sharing,
 * reading aloud and bookmarking. newInstance packs the LiveNews item, fetch address, share link
 * and caption into the arguments, and onCreateView reads them back and binds the views.
 * onCreateView then sets up TextToSpeech, fetches the page with Jsoup on the IO dispatcher, loads
 * its HTML into the WebView and wires the click listeners. The bookmark icon follows the view
 * model's liveNews data, while a tap toggles the stored bookmark through the view model. Text zoom
 * is saved under "userArticleTextZoom", and the TextToSpeech instance lives from onCreateView
 * until onDestroyView.
 */
package at.apa.pdfwlclient.lensing.articleFeature

import android.annotation.SuppressLint
import android.content.Intent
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
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import de.herternerallgemeine.areader.R
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.Charsets
import org.jsoup.Jsoup

/**
 * Create this fragment through newInstance: onCreateView needs a LiveNews parcelable under
 * "liveNews" and throws otherwise.
 */
class ArticleWebViewPush : BaseFragment() {
    /**
     * These three strings are set in onCreateView from the arguments and are empty when a key is
     * absent.
     */
    lateinit var articleUrl : String
    lateinit var articleLink : String
    lateinit var articleCaption : String
    lateinit var backButton : ImageView
    lateinit var bookmarkButton: ImageView
    lateinit var zoomInButton: ImageView
    lateinit var zoomOutButton: ImageView
    lateinit var shareButton: ImageView
    lateinit var textToSpeechButton: ImageView
    lateinit var webView : WebView
    lateinit var textToSpeech: TextToSpeech
    lateinit var progressBar: ProgressBar
    lateinit var liveNews: LiveNews

    /**
     * The view model is created on first access through BaseFragment's getViewModel, so it exists
     * only once the fragment uses it.
     */
    private val viewModel : ArticleWebViewViewModel by lazy { getViewModel(ArticleWebViewViewModel::class.java) }


    /**
     * This must run after onCreateView has assigned the button fields, since every listener is
     * attached to one of them.
     */
    private fun initClickListeners() {

        zoomInButton.setOnClickListener {
            increaseTextZoom()
        }

        zoomOutButton.setOnClickListener {
            decreaseTextZoom()
        }

        shareButton.setOnClickListener {
            // The caption and link are joined by the platform line separator, so caption "Storm"
            // and link "L" share as "Storm", a new line, then "L".
            val articleCaptionWithLink = "$articleCaption${System.lineSeparator()}$articleLink"
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, articleCaptionWithLink)
                type = "text/plain"
            }
            ContextCompat.startActivity(it.context, shareIntent, null)
        }

        textToSpeechButton.setOnClickListener {
            // One button both starts and stops reading; the icon shows volume-off while speech
            // plays and volume-up when it can be started.
            if(textToSpeech.isSpeaking){
                textToSpeech.stop()
                textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
            }
            else{
                textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_off_black_24dp))
                // TextToSpeech rejects input longer than its max speech length (4000 characters),
                // so the text is split under that limit. For example, 9000 characters become 3950,
                // 3950 and 1100. The queue mode is QUEUE_ADD, so the chunks play in order instead of
                // each one cancelling the one before. The page is fetched off the main thread in the
                // view's scope; when it can't be fetched nothing is spoken and the icon goes back.
                viewLifecycleOwner.lifecycleScope.launch {
                    try {
                        getTextFromUrl(articleUrl)
                    } catch (e: IOException) {
                        Log.w(TAG, "Article text not fetched: $e")
                        textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
                        null
                    }?.let { fullArticle ->
                        fullArticle.chunked(3950).forEach{ chunkedArticle ->
                            speakText(chunkedArticle, TextToSpeech.QUEUE_ADD)
                        }
                    }
                }
            }
        }

        // Reads the stored article by guid on IO, then toggles on Main: userBookmarked equal to 1
        // removes the bookmark, and any other value, or no stored article, adds it.
        bookmarkButton.setOnClickListener {
            lifecycleScope.launch(Dispatchers.IO){
                val news = viewModel.getArticleFromGuid(liveNews.guid)
                withContext(Dispatchers.Main){
                    if(news?.userBookmarked == 1){
                        viewModel.removeLiveNewsAsBookmarked(liveNews.guid)
                        // The icon is set at once; the liveNews observer can set it again when the
                        // view model publishes a new list.
                        bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                    }
                    else{
                        viewModel.setLiveNewsAsBookmarked(liveNews.guid)
                        bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                    }
                }
            }

        }

        backButton.setOnClickListener {
            // Finishes the whole hosting activity rather than popping this fragment.
            activity?.finish()
        }

    }

    /**
     * Each tap adds 10 percentage points and saves the result, so the default 175 becomes 185; no
     * bound is applied here.
     */
    private fun increaseTextZoom() {
        val wSettings = webView.settings
        wSettings.textZoom = wSettings.textZoom + 10
        ReaderPreferenceUtilities.putInt("userArticleTextZoom", wSettings.textZoom)
    }

    /**
     * Each tap subtracts 10 percentage points and saves the result, so 175 becomes 165.
     */
    private fun decreaseTextZoom() {
        val wSettings = webView.settings
        wSettings.textZoom = wSettings.textZoom - 10
        ReaderPreferenceUtilities.putInt("userArticleTextZoom", wSettings.textZoom)
    }

    override fun injectDependencies() {
        // Injects this fragment's dependencies from the lensing component built for the
        // application.
        LensingComponentHolder.getComponent(requireActivity().application).inject(this)
    }

    /**
     * The lint warning is suppressed because JavaScript is turned on further down.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.article_web_view, container, false)
        articleUrl = arguments?.getString("urlarticle", "") ?: ""
        articleLink = arguments?.getString("linkArticle", "") ?: ""
        articleCaption = arguments?.getString("captionArticle", "") ?: ""
        // The `!!` throws a NullPointerException when no LiveNews was stored under "liveNews".
        liveNews = arguments?.getParcelable("liveNews")!!
        webView =  view.findViewById(R.id.wv_article)
        // Uses 175 percent until the user has changed the zoom once.
        webView.settings.textZoom = ReaderPreferenceUtilities.getInt("userArticleTextZoom", 175)
        zoomInButton = view.findViewById(R.id.ib_zoom_plus_article)
        zoomOutButton = view.findViewById(R.id.ib_zoom_minus_article)
        shareButton = view.findViewById(R.id.ib_share_article_web_view)
        backButton = view.findViewById(R.id.ib_back_button)
        textToSpeechButton = view.findViewById(R.id.ib_text_to_speach_article)
        progressBar = view.findViewById(R.id.prb_article_webview)
        // Stays visible until ProgressChromeClient reports progress 100.
        progressBar.visibility = View.VISIBLE
        bookmarkButton = view.findViewById(R.id.ib_user_bookmark)

        // The TextToSpeech engine reports back asynchronously, so the read-aloud button's
        // visibility is only decided inside this callback.
        textToSpeech = TextToSpeech(activity?.applicationContext) { status ->
            if (status == TextToSpeech.SUCCESS) {
                // Only an exact match (LANG_AVAILABLE) shows the button. Country or variant
                // matches return other codes and hide it.
                if (textToSpeech.isLanguageAvailable(Locale.GERMAN) == TextToSpeech.LANG_AVAILABLE){
                    textToSpeechButton.visibility = View.VISIBLE
                    textToSpeech.language = Locale.GERMAN
                }
                else{
                    textToSpeechButton.visibility = View.GONE
                }

            } else {
                Toast.makeText(activity, "TTS Initialization failed!", Toast.LENGTH_SHORT).show()
                textToSpeechButton.visibility = View.GONE
            }
        }

        val pullToRefresh = view.findViewById<SwipeRefreshLayout>(R.id.srl_article_web_view)
        // The spinner is cleared and the bar hidden at once; ProgressChromeClient shows the bar
        // again when the reload reports progress below 100.
        pullToRefresh.setOnRefreshListener {
            webView.reload()
            pullToRefresh.isRefreshing = false
            // This is the same view as the progressBar field, looked up again through requireView.
            val progressbar : ProgressBar = requireView().findViewById(R.id.prb_article_webview)
            progressbar.visibility = View.GONE
        }

        // Wide viewport and overview mode fit the page to the screen width, built-in zoom allows
        // pinching without on-screen controls, and DOM storage is available to page scripts.
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.setLoadWithOverviewMode(true)
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true


        // No chrome client is set when the fragment has no activity at this point.
        webView.webChromeClient = activity?.let { ProgressChromeClient(it, progressBar) }

        // Safe Browsing is started only where the installed WebView supports it, and its result is
        // only logged.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.START_SAFE_BROWSING)) {
            activity?.applicationContext?.let { WebViewCompat.startSafeBrowsing(it, SafeBrowsingCallback) }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // The page is fetched and parsed off the main thread. Only the WebView call switches
            // back to Main, since WebView must be used on the UI thread. The page's own address
            // is the base its relative links, images and styles resolve against. A page that
            // can't be fetched leaves the view empty.
            val document = try {
                Jsoup.connect(articleUrl).get()
            } catch (e: IOException) {
                Log.w(TAG, "Article page not fetched: $e")
                return@launch
            }
            withContext(Dispatchers.Main) {
                webView.loadDataWithBaseURL(
                    articleUrl,
                    document.html(),
                    "text/html",
                    Charsets.UTF_8.name(),
                    null
                )
            }
        }

        // The icon is a filled star when any item in the published list has this article's guid,
        // compared ignoring case; a null or empty list gives the outline.
        viewModel.liveNews.observe(viewLifecycleOwner, {
            if(it != null && it.isNotEmpty()){
                val news = it.find { article ->  article.guid.equals(liveNews.guid, true)}
                if(news != null){
                    bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                }
                else{
                    bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                }
            }
            else{
                bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        })

        initClickListeners()
        return view
    }

    /**
     * Stops any speech still playing when the fragment leaves its activity.
     */
    override fun onDetach() {
        super.onDetach()
        if(textToSpeech.isSpeaking){
            textToSpeech.stop()
        }
    }

    /**
     * Stopping here and resetting the icon means the next tap starts reading again instead of
     * stopping.
     */
    override fun onPause() {
        super.onPause()
        if(textToSpeech.isSpeaking){
            textToSpeech.stop()
            textToSpeechButton.setImageDrawable(resources.getDrawable(R.drawable.ic_volume_up_black_24dp))
        }
    }


    override fun onResume() {
        super.onResume()
        // Each resume adds another observer with the same body, and LiveData removes all of them
        // when the view lifecycle is destroyed.
        viewModel.liveNews.observe(viewLifecycleOwner, {
            if(it != null && it.isNotEmpty()){
                val news = it.find { article ->  article.guid.equals(liveNews.guid, true)}
                if(news != null){
                    bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star))
                }
                else{
                    bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
                }
            }
            else{
                bookmarkButton.setImageDrawable(resources.getDrawable(R.drawable.ic_baseline_star_outline))
            }
        })
    }

    /**
     * Each chunk is passed on separately, so every chunk the engine rejects with ERROR shows its
     * own toast.
     */
    private fun speakText(text : String, queueMode : Int) {
        val result = textToSpeech.speak(text, queueMode, null)
        if (result == TextToSpeech.ERROR){
            Toast.makeText(activity, "Cant use the Text to speech.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * The Jsoup fetch runs on IO, and an IOException reaches the caller, which catches it and
     * restores the icon.
     */
    suspend fun getTextFromUrl(url : String) = withContext(Dispatchers.IO) {
            val doc = Jsoup.connect(url).get()
            return@withContext doc.wholeText()
    }

    /**
     * Shows page load progress in the fragment's bar and sends pages that ask for a new window to
     * an outside app.
     */
    private class ProgressChromeClient(
        private val activity: FragmentActivity,
        private val progressBar: ProgressBar


    ) : WebChromeClient() {
        /**
         * Returning false leaves JavaScript alerts to the WebView's default handling, and
         * onJsPrompt does the same for prompts.
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }
        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            return false
        }

        /**
         * Instead of opening a second WebView, this reads the focused link's address, stops the
         * current load and hands the address to an ACTION_VIEW intent.
         */
        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            if (view != null) {
                val targetUrlMessage = view.handler.obtainMessage() // message that receives the focused link

                //  Obtain href data (or link url) for the focused node
                view.requestFocusNodeHref(targetUrlMessage) // This call will have the wanted url in targetUrlMessage.getData().getString("url")

                val data = targetUrlMessage.data.getString("url") // get target URL from targetUrlMessage.getData().getString("url")

                view.stopLoading()

                // launch the browser intent for the target URL under focus
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data))
                activity.startActivity(intent) // start the activity to the intent ACTION_VIEW
                // Returning true reports the window request as handled, so resultMsg is never used
                // to create a WebView.
                return true
            }
            return false
        }

        /**
         * The bar mirrors the load percentage and hides only at exactly 100.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            progressBar.progress = newProgress
            if (newProgress == 100) {
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = View.VISIBLE
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the speech engine, and the next onCreateView creates a new one.
        textToSpeech.shutdown()
    }

    companion object {
        private val TAG = ArticleWebViewPush::class.java.simpleName
        /**
         * Exposes the class's simple name, the same value used as the log tag.
         */
        fun getTag() = TAG

        /**
         * The link is only used for sharing, while url is the address loaded into the WebView and
         * read aloud.
         */
        fun newInstance(liveNews: LiveNews, url : String, link : String, caption : String): ArticleWebViewPush {
            val articleWebView = ArticleWebViewPush()
            val bundle = Bundle()
            // The value passed as url is stored under "urlarticle". It is the address fetched
            // both for display and for text-to-speech.
            bundle.putString("urlarticle",url)
            bundle.putString("linkArticle",link)
            bundle.putString("captionArticle",caption)
            bundle.putParcelable("liveNews", liveNews)
            articleWebView.arguments = bundle
            return articleWebView
        }
    }

    /**
     * Receives whether startSafeBrowsing succeeded and only writes it to the debug log.
     */
    private object SafeBrowsingCallback : ValueCallback<Boolean> {
        override fun onReceiveValue(success: Boolean?) {
            Log.d(
                TAG,
                "WebViewCompat.startSafeBrowsing: $success"
            )
        }
    }
}
