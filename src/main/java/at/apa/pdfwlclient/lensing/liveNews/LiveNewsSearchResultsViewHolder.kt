/*
 * Handles a tap on one live-news search result: it loads the full LiveNews item for the row's guid
 * and opens ArticlesLiveNewsActivity on it. The click launches a background coroutine that fetches
 * the item from the repository, then switches to the main dispatcher to collect every guid of the
 * activity's newsList and find the tapped item's index. A minute count stored under
 * "last_successful_plus_check" decides whether an AuthenticateManager validation runs first, and a
 * successful validation rewrites that count with the current minute. livenewsGuid must be assigned
 * before the row can be clicked.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesLiveNewsActivity
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.ui.kioskcontent.ViewHolder
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.content.SharedPreferences
import java.io.IOException

class LiveNewsSearchResultsViewHolder(view: View, private val searchActivity: LiveNewsSearchActivity, private val repository: LiveNewsRepository) : ViewHolder(view) {
    /**
     * Must be set when the row is bound; reading it in the click handler before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var livenewsGuid: String
    /**
     * Stays null until a click has completed the fetch in getArticleForGuid.
     */
    var liveNews: LiveNews? = null
    val paidIcon: ImageView = itemView.findViewById(R.id.iv_paid_live_news)
    /**
     * The safe cast leaves a view null if the layout lacks the id or the view is not a TextView.
     */
    var categoryView = view.findViewById<View>(R.id.tv_search_result_category) as? TextView
    var captionView = view.findViewById<View>(R.id.tv_search_result_caption) as? TextView
    var titleView = view.findViewById<View>(R.id.tv_search_result_title) as? TextView
    var locationView = view.findViewById<View>(R.id.tv_search_result_location) as? TextView
    var publishedView = view.findViewById<View>(R.id.tv_search_result_published) as? TextView
    /**
     * The same "user_preferences" file is read and written here for the minute of the last
     * successful check.
     */
    val preferences: SharedPreferences = searchActivity.getSharedPreferences("user_preferences", Activity.MODE_PRIVATE)
    var authenticateManager: AuthenticateManager = GenericComponentWrapper.getComponent(searchActivity.application).authenticateManager()


    init {
        view.setOnClickListener() {
            try {
                // Runs the fetch off the main thread; launch returns at once and the click handler
                // does not wait for it.
                CoroutineScope(Dispatchers.Default).launch {
                    getArticleForGuid(livenewsGuid)
                }
            } catch (e: IOException) {
                Log.i("getArticleForGuid", e.toString())
            }
        }
    }

    /**
     * Fetches the item, then builds the result guid list and position on the main thread, and
     * picks one of three ways to open the article.
     */
    suspend fun getArticleForGuid(guid: String)  {
        val livenews = repository.getLiveNewsByGuid(guid)
        withContext(Dispatchers.Main) {
            liveNews = livenews
            liveNews?.let { liveNewsToUse ->
                var searchResultGuids: ArrayList<String> = arrayListOf()
                var matchedPosition = 0
                // Copies the guids in list order and records the tapped item's index, e.g. guids
                // a, b, c with b tapped give [a, b, c] and position 1; with no match the position
                // stays 0.
                searchActivity.newsList.forEach {
                    val matchIndex = searchActivity.newsList.indexOf(it)
                    searchResultGuids.add(matchIndex,it.guid)
                    if(it.guid == liveNewsToUse.guid) {
                        matchedPosition = searchActivity.newsList.indexOf(it)
                    }

                }
                // Minutes since the epoch of the last successful check, or 0 when nothing was ever
                // stored.
                var previousMinutes = preferences.getInt("last_successful_plus_check", 0)
                val pluspassCheckTime = (System.currentTimeMillis() / 1000 / 60).toInt() // current time in minutes
                // Example: stored 1000, now 1020, so the difference is 20, which exceeds 15 and
                // makes a check due; a stored 0 always yields a large difference.
                var thirteenMinutes = pluspassCheckTime - previousMinutes

                // Paid items with a due check are validated per article; on failure the error is
                // logged and the article does not open.
                if (liveNewsToUse.paidcontent == 1 && thirteenMinutes > 15) {
                    CoroutineScope(Dispatchers.Default).launch {
                        try {
                            // If this call throws, the catch below returns before the stored
                            // minute is updated.
                            authenticateManager.validateLiveNewsArticle("&validating_live_news=true", liveNewsToUse)

                        } catch (e: Exception) {
                            L.error("somethinggg",e.toString())
                            return@launch
                        }
                        try {
                            // save last successful pluspass check to shared preferences
                            val editor = preferences.edit()
                            editor.putInt("last_successful_plus_check", (System.currentTimeMillis() / 1000 / 60).toInt())
                            editor.apply()
                            // apply updates the in-memory preferences at once, so this reads back
                            // the new minute and the minutes extra becomes 0, or 1 if the minute
                            // rolled over.
                            previousMinutes = preferences.getInt("last_successful_plus_check", 0)
                            // start Intent
                            val playIntent: Intent = Intent(searchActivity, ArticlesLiveNewsActivity::class.java).apply {
                                // Extras carry the whole result guid list and the tapped index
                                // alongside the item's guid, category and timing values.
                                putExtra("category", liveNewsToUse.category)
                                putExtra("position", matchedPosition)
                                putStringArrayListExtra("searchResults", searchResultGuids)
                                putExtra("last_successful_plus_check", previousMinutes)
                                thirteenMinutes = pluspassCheckTime - previousMinutes
                                putExtra("minutes", thirteenMinutes)
                                putExtra("guid", liveNewsToUse.guid)
                                putExtra("accessMethod", "search view")
                            }
                            searchActivity.startActivity(playIntent)
                        } catch
                                (e: Exception) {
                            L.error("somethinggg",e.toString())
                        }
                    }
                } else if ((UserPreferences.getInstance().hasPlusPass()) && (previousMinutes == 0 || thirteenMinutes > 15)) { //pluspass logic
                    CoroutineScope(Dispatchers.Default).launch {

                        try {
                            authenticateManager.validateLiveNews("&validating_live_news=true")

                            // save last successful pluspass check to shared preferences
                            val editor = preferences.edit()
                            editor.putInt("last_successful_plus_check", (System.currentTimeMillis() / 1000 / 60).toInt())
                            editor.apply()
                            previousMinutes = preferences.getInt("last_successful_plus_check", 0)
                            // start Intent
                            val playIntent: Intent = Intent(searchActivity, ArticlesLiveNewsActivity::class.java).apply {
                                putExtra("category", liveNewsToUse.category)
                                putExtra("position", matchedPosition)
                                putStringArrayListExtra("searchResults", searchResultGuids)
                                putExtra("last_successful_plus_check", previousMinutes)
                                thirteenMinutes = pluspassCheckTime - previousMinutes
                                putExtra("minutes", thirteenMinutes)
                                putExtra("guid", liveNewsToUse.guid)
                                putExtra("accessMethod", "search view")
                            }
                            searchActivity.startActivity(playIntent)
                        } catch
                                (e: Exception) {
                            // On failure the article still opens, with the old minute and
                            // difference, and the stored minute is left unchanged.
                            val playIntent: Intent = Intent(searchActivity, ArticlesLiveNewsActivity::class.java).apply {
                                putExtra("category", liveNewsToUse.category)
                                putExtra("position", matchedPosition)
                                putStringArrayListExtra("searchResults", searchResultGuids)
                                putExtra("last_successful_plus_check", previousMinutes)
                                putExtra("minutes", thirteenMinutes)
                                putExtra("guid", liveNewsToUse.guid)
                                putExtra("accessMethod", "search view")
                            }
                            searchActivity.startActivity(playIntent)
                        }
                    }
                } else { // start without pluspass check
                    // Reached by paid items checked within the last 15 minutes and by non-paid
                    // items when no plus-pass check is due; opens with no validation.
                    val playIntent: Intent = Intent(searchActivity, ArticlesLiveNewsActivity::class.java).apply {
                        putExtra("category", liveNewsToUse.category)
                        putExtra("position", matchedPosition)
                        putStringArrayListExtra("searchResults", searchResultGuids)
                        putExtra("last_successful_plus_check", previousMinutes)
                        putExtra("minutes", thirteenMinutes)
                        putExtra("guid", liveNewsToUse.guid)
                        putExtra("accessMethod", "search view")
                    }
                    searchActivity.startActivity(playIntent)
                }
            }
        }
    }
}
