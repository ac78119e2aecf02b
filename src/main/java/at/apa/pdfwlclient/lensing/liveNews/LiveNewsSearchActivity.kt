/*
 * Searches stored live news from a search box and lists the hits. Submitting a query reads the
 * selected category from shared preferences, clears it when it starts with "Favorites", and
 * launches searchLiveNews on the lifecycle scope. That method asks the view model's repository for
 * matches, either within the category or across all news, then installs a new results adapter or
 * shows the no-results text. onCreate must run before any search, because it binds the search
 * view, list and message view that the search writes to.
 */
package at.apa.pdfwlclient.lensing.liveNews

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.launch

class LiveNewsSearchActivity : BaseActivity() {
    private lateinit var searchView: SearchView
    var newsList: List<LivenewsFTS> = emptyList()
    private val liveNewsViewModel: LiveNewsViewModel by lazy {
        getViewModel(LiveNewsViewModel::class.java)
    }
    private lateinit var recyclerView: RecyclerView
    private var adapter: LiveNewsSearchResultsAdapter? = null
    /**
     * The same "reader_preferences" file supplies the selected category on every submit, so a
     * category change takes effect on the next search.
     */
    private val preferences: SharedPreferences = Application.getAppContext().getSharedPreferences(
            "reader_preferences", Context.MODE_PRIVATE)
    private lateinit var noResultsView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_news_search_activity)
        val closeButton = findViewById<ImageButton>(R.id.livenews_search_closebutton)
        closeButton.setOnClickListener {
            finish()

        }
        searchView = findViewById(R.id.livenews_search_view)
        searchView.queryHint = "Suchbegriff"
        searchView.onActionViewExpanded()
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                var category =
                        preferences.getString(
                            "com.velrotor.reader.selected_live_news_category", "")
                // A category such as "Favorites" or "Favorites2" counts as no category, so the
                // search spans all news; a missing key yields the default "", with the same
                // effect.
                if (category?.startsWith("Favorites") == true) {
                    category = ""
                }
                lifecycleScope.launch {
                    searchLiveNews(query, category)
                }
                // Returning false leaves the query to the SearchView's default handling as well as
                // this listener.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                return false
            }
        })
        recyclerView = findViewById(R.id.livenews_search_result_list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        noResultsView = findViewById(R.id.livenews_search_noresults)

    }

    override fun onResume() {
        val searchquery = searchView.query
        // Focus is dropped only when the field already holds text; an empty field keeps focus so
        // the user can type.
        if (searchquery.isNotEmpty()) {
            searchView.clearFocus()
        }
        super.onResume()
    }

    suspend fun searchLiveNews(searchText: String?, category: String?) {
        // If the input is null or blank, do nothing, only search if the searchview
        // has an input
        if (searchText.isNullOrBlank()) return

        val repository = liveNewsViewModel.getRepository()
        // The text is wrapped in asterisks before it reaches the full-text search, for example
        // "wien" becomes "*wien*".
        val query = "*$searchText*"

        // A non-empty category narrows the search to that category, while null or "" searches
        // everything.
        newsList = if (!category.isNullOrEmpty()) {
            repository.searchLiveNewsFtsByCategory(query, category)
        } else {
            repository.searchLiveNewsFts(query)
        }
        // Show the results, or the no-results message when the list is empty
        if (newsList.isNotEmpty()) {
            noResultsView.visibility = View.GONE
            // A new adapter is built for each result set, replacing the previous one instead of
            // updating it.
            adapter = LiveNewsSearchResultsAdapter(newsList, this, liveNewsViewModel.getRepository())
            recyclerView.adapter = adapter

        } else {
            // Clear the result list
            recyclerView.adapter = null
            noResultsView.visibility = View.VISIBLE
            // Show the TextView with a message that there are no Live News with the specified query
        }

    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(getApplication()).inject(this)
    }


}
