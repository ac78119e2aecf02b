/*
 * Shows live news for a set of categories by reacting to two view model streams in turn. Each
 * startPageCategories emission is filtered into category names and passed back to
 * getLiveNewsFromDbMyFavouriteCategories, whose answer arrives on myFavouriteNews. A non-empty
 * answer is reordered with breaking items first and submitted to the adapter. An empty one hides
 * the list and shows a title and a button that opens the interests dialog. Pull to refresh reloads
 * the feed through the repository rather than the view model.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.liveNews.LiveNewsRepository

import com.google.android.material.button.MaterialButton
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.utils.L

import de.herternerallgemeine.areader.R

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LiveNewsFavouriteCategoriesFragment : BaseFragment() {
    /**
     * Both fields are set by injectDependencies, and onCreateView reads them, so injection has to
     * happen before the view is built or the lateinit access throws.
     */
    @Inject
    lateinit var authenticateManager: AuthenticateManager
    @Inject
    lateinit var liveNewsRepository: LiveNewsRepository

    /**
     * Created on first access, which happens when onCreateView registers the observers.
     */
    private val viewModel: LiveNewsFavouriteViewModel by lazy {
        getViewModel(LiveNewsFavouriteViewModel::class.java)
    }

    companion object{
         fun newInstance(
        ) = LiveNewsFavouriteCategoriesFragment()
    }
    /**
     * Does nothing when the fragment has no activity; otherwise the dialog is shown on the
     * activity's fragment manager under the tag dialog.
     */
    private fun showMyInterestsDialog() {
        activity?.supportFragmentManager?.let {
            val myInterestsDialog =
                LiveNewsMyInterestsDialogFragment() // Create a new instance of your DialogFragment subclass
            myInterestsDialog.show(it, "dialog") // Show the dialog
        }
    }

    /**
     * Takes the application from the hosting activity, so it throws if called while the fragment
     * is detached.
     */
    override fun injectDependencies() {
        val application = requireActivity().application
        LensingComponentHolder.getComponent(application).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewLiveNews = inflater.inflate(R.layout.live_news_fragment_layout, container, false)
        val recyclerView: RecyclerView = viewLiveNews.findViewById(R.id.rv_live_news)
        val tvTitleFavourite: TextView = viewLiveNews.findViewById(R.id.tv_title_mycategories_favourite)
        val btnClickHereMyInterests: MaterialButton = viewLiveNews.findViewById(R.id.btn_mycategories_clickhere)
        val ivNavigationBar: ImageView = viewLiveNews.findViewById(R.id.iv_navigation_guide)

        // Sets the Dividing Line
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        recyclerView.addItemDecoration(divider)

        // One adapter instance serves the whole view; every later result replaces its list through
        // submitList.
        val adapter = LiveNewsAdapter(viewLiveNews.context, authenticateManager = authenticateManager)
        recyclerView.adapter = adapter
        //  It configures the RecyclerView to use either a linear layout or a grid layout depending on whether the current device is a phone or not.
        if (resources.getBoolean(R.bool.is_phone)) {
            recyclerView.layoutManager = LinearLayoutManager(context)
        } else {
            val layoutManager = GridLayoutManager(context, 2)
            recyclerView.layoutManager = layoutManager
        }


        // Every new category list starts a fresh news load, so the news shown follows the latest
        // categories.
        viewModel.startPageCategories.observe(viewLifecycleOwner) { categoryList ->
            val categories = mutableListOf<String>()
            categoryList.forEach {
                // Categories equal to the special_catagory string are left out of the query.
                if (!it.category.equals(appResources.getString(R.string.special_catagory))) {
                    categories.add(it.category.toString())
                }
            }
            viewModel.getLiveNewsFromDbMyFavouriteCategories(categories)
        }

        viewModel.myFavouriteNews.observe(
            viewLifecycleOwner,
            { liveNewsList ->

                liveNewsList?.let {

                    // With no news, a title and a button replace the list; the navigation image is
                    // shown in both branches.
                    if (it.isEmpty()) {
                        tvTitleFavourite.visibility = View.VISIBLE
                        btnClickHereMyInterests.visibility = View.VISIBLE
                        recyclerView.visibility = View.GONE
                        ivNavigationBar.visibility = View.VISIBLE
                    } else {
                        tvTitleFavourite.visibility = View.GONE
                        btnClickHereMyInterests.visibility = View.GONE
                        recyclerView.visibility = View.VISIBLE
                        ivNavigationBar.visibility = View.VISIBLE

                        // Splits the news into breaking and other items without changing the order
                        // inside either group; breaking means the text True in any letter case.
                        // Example: A, B (breaking), C, D (breaking) becomes B, D, A, C.
                        val listHavingTrueBreaking = ArrayList<LiveNews>()

                        val list = it.toMutableList()

                        for (i in list.indices) {
                            if (list[i].breaking.equals("True", ignoreCase = true)) {
                                listHavingTrueBreaking.add(list[i])
                            }
                        }
                        list.removeAll { it.breaking.equals("True", ignoreCase = true) }

                        val listWithBreakingFirst = listHavingTrueBreaking + list

                        // The layout manager is rebuilt on every result because the tablet span
                        // lookup reads listWithBreakingFirst from this emission.
                        if (resources.getBoolean(R.bool.is_phone)) {
                            recyclerView.layoutManager = LinearLayoutManager(context)


                        } else {
                            val layoutManager = GridLayoutManager(requireContext(), 2)
                            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                                override fun getSpanSize(position: Int): Int {
                                    // In the two-column grid a breaking item takes both spans, a
                                    // full row, and other items take one column each. Position
                                    // indexes the same list that is given to the adapter, so the
                                    // two must stay in step.
                                    return when (listWithBreakingFirst[position].breaking.equals("True", ignoreCase = true)) {
                                        true -> 2
                                        else -> 1
                                    }
                                }
                            }
                            recyclerView.layoutManager = layoutManager

                        }

                        // The adapter gets its own mutable copy of the reordered list.
                        adapter.submitList(listWithBreakingFirst.toMutableList())
                    }
                }
            }
        )

        btnClickHereMyInterests.setOnClickListener {
            showMyInterestsDialog()
        }

        val swipeRefreshLayout: SwipeRefreshLayout = viewLiveNews.findViewById(R.id.srl_live_news)
        swipeRefreshLayout.setOnRefreshListener {
            // The reload runs on the IO dispatcher. The spinner is reset on the main thread,
            // because views must only be touched there. The load runs to its end even when the
            // view goes, so the stored news and categories are never left half replaced; the
            // view's scope only skips resetting the spinner once the view is gone.
            viewLifecycleOwner.lifecycleScope.launch (Dispatchers.IO){
                liveNewsRepository.reloadLiveNewsFeed()
                withContext(Dispatchers.Main){
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }

        return viewLiveNews
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
