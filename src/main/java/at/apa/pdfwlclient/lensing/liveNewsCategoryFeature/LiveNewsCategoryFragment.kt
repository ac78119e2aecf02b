/*
 * Shows the live news of one category, with the category passed in through the fragment arguments.
 * onCreateView reads the category first, because the lazily created view model is keyed by it. It
 * then asks the view model to load from the database and observes its LiveData. Each time the data
 * arrives, breaking items are moved to the top, a one-column list is chosen on phones or a
 * two-column grid on larger screens, and the result is handed to the adapter. A pull to refresh
 * reloads the feed and then queries the database again.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.utils.L
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject

class LiveNewsCategoryFragment : BaseFragment() {
    @Inject
    lateinit var liveNewsRepository: LiveNewsRepository

    /**
     * Assigned only in onCreateView; reading viewModel before that throws, because the lazy
     * initialiser uses this value.
     */
    lateinit var category: String

    @Inject
    lateinit var authenticateManager: AuthenticateManager

    /**
     * Created on first access, and the current category goes to getViewModel together with the
     * class.
     */
    private val viewModel: LiveNewsCategoryViewModel by lazy<LiveNewsCategoryViewModel> {
        getViewModel(category, LiveNewsCategoryViewModel::class.java)
    }


    companion object {
        /**
         * The category is stored under "category", the key onCreateView reads back.
         */
        fun newInstance(category: String): LiveNewsCategoryFragment {
            val fragment = LiveNewsCategoryFragment()
            val args = Bundle()
            args.putString("category", category)
            fragment.arguments = args
            return fragment
        }
    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(requireActivity().application).inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.live_news_fragment_layout, container, false)

        // A missing argument or a null value both become an empty category.
        category = arguments?.getString("category", "") ?: ""
        // Only starts the load; the rows arrive through the liveNewsLiveData observer below.
        viewModel.getLiveNewsFromDb(category)

        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_live_news)
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))

        val adapter = LiveNewsAdapter(view.context, authenticateManager)
        recyclerView.adapter = adapter


        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed, even if the
        // fragment lives on.
        viewModel.liveNewsLiveData.observe(viewLifecycleOwner, Observer<List<LiveNews>> { liveNews ->
            liveNews?.let {
                val breakingNews = mutableListOf<LiveNews>()
                val sortedLiveNews = it.toMutableList()

                for (item in sortedLiveNews) {
                    // The check ignores case, so "TRUE" and "true" both count as breaking, and any
                    // other value counts as regular.
                    if (item.breaking.equals("True", true)) {
                        breakingNews.add(item)
                    }
                }


                // breaking news are moved to the top of the list
                sortedLiveNews.removeAll { it.breaking.equals("True", ignoreCase = true) }
                // Both parts keep their own order: items A, B breaking, C, D breaking become B, D,
                // A, C.
                val liveNewsWithBreakingFirst = breakingNews + sortedLiveNews
                // A new layout manager is set on every emission, so the span lookup always sees
                // the list of this emission.
                if (resources.getBoolean(R.bool.is_phone)) {

                    recyclerView.layoutManager = LinearLayoutManager(context)
                } else {
                    val layoutManager = GridLayoutManager(requireContext(), 2)
                    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        // Indexes the list captured from this emission, so positions must match
                        // the list submitted below.
                        override fun getSpanSize(position: Int): Int {
                            var spanValue = 1
                            if (liveNewsWithBreakingFirst[position].breaking.equals("True", true))
                                // A breaking item fills both grid columns, and a regular one takes
                                // one column, so two regular items share a row.
                                spanValue = 2
                            return spanValue
                        }
                    }
                    recyclerView.layoutManager = layoutManager
                }

                // toMutableList gives the adapter its own list, separate from the one the span
                // lookup reads.
                adapter.submitList(liveNewsWithBreakingFirst.toMutableList())
            }
        })

        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.srl_live_news)
        refreshLayout.setOnRefreshListener {
            // The feed is reloaded off the main thread. The view model is then told to reload and
            // the spinner is hidden back on Main, because both touch UI-bound state. The load runs
            // to its end even when the view goes, so the stored news and categories are never left
            // half replaced; the view's scope only skips what follows it once the view is gone.
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                liveNewsRepository.reloadLiveNewsFeed()
                withContext(Dispatchers.Main) {
                    // Re-querying the database makes the observer above emit the reloaded news.
                    viewModel.getLiveNewsFromDb(category)
                    refreshLayout.isRefreshing = false
                }
            }

        }
        return view
    }

    /**
     * Adds nothing to the base teardown; the observer is released through viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
