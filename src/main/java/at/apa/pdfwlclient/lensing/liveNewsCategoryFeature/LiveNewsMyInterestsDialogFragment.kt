/*
 * Shows a full-screen dialog for choosing which live-news categories appear on the start page,
 * with checked ones in one RecyclerView and the rest in another. An observer on the view model's
 * categories LiveData removes duplicates and empty titles, splits entries by isStartPageChecked
 * and sorts each side into its adapter. Toggling a row moves it between the adapters' lists
 * through toggleCategory and repoints the favourites and available fields. Saving merges both
 * fields, stores them through the view model and tracks the checked titles.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.velrotor.reader.base.di.factory.ViewModelFactory
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import com.velrotor.reader.template.R

import at.apa.pdfwlclient.lensing.di.LensingComponentHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveNewsMyInterestsDialogFragment : DialogFragment() {

    /**
     * Set by the inject call at the start of onViewCreated; the lazy viewModel reads it, so that
     * call must come first.
     */
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Holds the checked start-page categories shown in rv_mycategories_dialog; availableAdapter
     * holds the unchecked ones for rv_mycategories_dialog1.
     */
    private lateinit var adapter: FavouriteCategoryAdapter
    private lateinit var availableAdapter: FavouriteCategoryAdapter

    /**
     * The lists that the save button merges and stores; empty at first, then filled by
     * loadCategories and replaced by the observer and by each toggle.
     */
    private var favourites: MutableList<UserFavouriteCategories> = mutableListOf()
    private var available: MutableList<UserFavouriteCategories> = mutableListOf()

    private val viewModel: LiveNewsCategoryDialogViewModel by lazy {
        // First access builds the view model through viewModelFactory, so using it before
        // injection fails with an uninitialized-property error.
        obtainViewModel(LiveNewsCategoryDialogViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A tap outside the dialog does not close it.
            setCanceledOnTouchOutside(false)
        }
        return dialog
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout and most view ids come from the de.herternerallgemeine.areader R class, while
        // the RecyclerView and button ids come from the imported template R.
        return inflater.inflate(
            de.herternerallgemeine.areader.R.layout.live_news_mycategories_dialog_fragment,
            container,
            false
        )
    }

    override fun onResume() {

        // The dialog window exists by onResume, and setting MATCH_PARENT in both directions on
        // each resume keeps the dialog full screen.
        val window: Window = dialog!!.window!!
        val params: WindowManager.LayoutParams = window.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Injection fills viewModelFactory and must stay the first step, since loadCategories
        // below already reads the view model.
        requireActivity().application.let { it -> LensingComponentHolder.getComponent(it).inject(this) }

        val resources = com.velrotor.reader.Application.getAppContext().resources

        val functionImage = view.findViewById<ImageView>(de.herternerallgemeine.areader.R.id.function_image)
        val rc1Cat = view.findViewById<TextView>(de.herternerallgemeine.areader.R.id.rc1_cat)
        val rc1Push =  view.findViewById<TextView>(de.herternerallgemeine.areader.R.id.rc1_push)
        val rc1Sort =  view.findViewById<TextView>(de.herternerallgemeine.areader.R.id.rc1_sort)
        val functionDescription =  view.findViewById<TextView>(de.herternerallgemeine.areader.R.id.function_describtion)
        val titleMyCategories = view.findViewById<TextView>(de.herternerallgemeine.areader.R.id.tv_title_mycategories)

        // Only the category column header stays visible; the push and sort headers are hidden.
        rc1Push.visibility = View.GONE
        rc1Sort.visibility = View.GONE

        titleMyCategories.text = "Meine Startseite"
        functionDescription.text = "Personalisieren Sie sich Ihren\nNewsfeed, indem Sie\nInteressenbereiche hinzufügen."


        val drawable = this.resources.getDrawable(de.herternerallgemeine.areader.R.drawable.ic_symbol_personal_newsfeed)
        functionImage.setImageDrawable(drawable)
        functionImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        functionImage.setColorFilter(resources.getColor(de.herternerallgemeine.areader.R.color.invincible))


        rc1Cat.text = "MEINE THEMEN"

        super.onViewCreated(view, savedInstanceState)
        // Runs before the adapters exist and fills favourites and available from whatever
        // categories value is already held; both lists are replaced again when the categories
        // arrive and on the first toggle.
        loadCategories()
        // The callback reads adapter lazily, so referring to the adapter being built is fine once
        // the click happens; only type 0 changes state, other types are ignored.
        adapter = FavouriteCategoryAdapter {
            type, position, checked ->
                val category = adapter.getFavouriteAt(position)
                // Repointing the fields at the adapters' current lists makes a later save send
                // what is shown on screen.
                favourites = adapter.userFavourites as MutableList<UserFavouriteCategories>
                available = availableAdapter.userFavourites as MutableList<UserFavouriteCategories>
                when (type) {
                    0 -> {
                        category.isStartPageChecked = checked
                        // position is within this adapter's list, so it must stay in range of
                        // adapter.favourites.
                        favourites[position] = category
                        toggleCategory(category)
                    }

                    else -> {}
                }

        }
        // Same handling as the start-page adapter, for rows in the unchecked list; checking a row
        // moves it into the start-page list.
        availableAdapter = FavouriteCategoryAdapter {
                type, position, checked ->
            val category = availableAdapter.getFavouriteAt(position)
            available = availableAdapter.userFavourites as MutableList<UserFavouriteCategories>
            favourites = adapter.userFavourites as MutableList<UserFavouriteCategories>
            when (type) {
                0 -> {
                    category.isStartPageChecked = checked
                    available[position] = category
                    toggleCategory(category)
                }
                else -> {}
            }
        }
        view.findViewById<RecyclerView>(R.id.rv_mycategories_dialog1).apply {
            adapter = availableAdapter
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                DividerItemDecoration(
                    this@LiveNewsMyInterestsDialogFragment.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
        view.findViewById<RecyclerView>(R.id.rv_mycategories_dialog).apply {
            // Qualified with the fragment because a bare adapter inside apply would name the
            // RecyclerView's own adapter property.
            adapter = this@LiveNewsMyInterestsDialogFragment.adapter
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                DividerItemDecoration(
                    this@LiveNewsMyInterestsDialogFragment.context,
                    DividerItemDecoration.VERTICAL
                )
            )
        }
        // Bound to viewLifecycleOwner, so it stops with the view; each new value rebuilds both
        // lists and discards unsaved toggles.
        viewModel.categories.observe(viewLifecycleOwner) { categories ->
            categories?.let {
                // Entries with the same category are collapsed, keeping the first occurrence. Copies,
                // so that changes the dialog does not save never reach the rows other screens hold.
                val uniqueCategories = categories.distinctBy { it.category }.map { item -> item.copy().also { it.categoryId = item.categoryId } }
                val favouritesStart = mutableListOf<UserFavouriteCategories>()
                val availableTitle = mutableListOf<UserFavouriteCategories>()

                uniqueCategories.forEach {
                    // Entries with an empty category go into neither list; for example A(checked,
                    // priority 2), B(unchecked), C(checked, priority 1) give favourites [C, A] and
                    // available [B].
                    if (it.category?.isNotEmpty()!!) {
                        if (it.isStartPageChecked) {
                            favouritesStart.add(it)
                        } else {
                            availableTitle.add(it)
                        }
                    }
                }
                // A list of zero or one entries is already in order, so sorting is skipped.
                if (favouritesStart.size > 1) {
                    favouritesStart.sortWith(ObserverFavouriteOrderComparator())
                }
                if (availableTitle.size > 1) {
                    availableTitle.sortWith(ObserverAvailableTitleComparator())
                }
                // The fields are set to the same lists just handed to the adapters.
                adapter.setFavourites(favouritesStart)
                availableAdapter.setFavourites(availableTitle)
                favourites = favouritesStart
                available = availableTitle
            }
        }
        setupButtons()
    }
    private fun <T : BaseViewModel<*>> obtainViewModel(modelClass: Class<T>): T {
        // The provider is scoped to this fragment, so repeated calls return the same instance
        // built by viewModelFactory.
        val viewModel = ViewModelProvider(this, viewModelFactory).get(modelClass)
        lifecycle.addObserver(viewModel)

        return viewModel
    }


    private fun toggleCategory(category: UserFavouriteCategories){
        // Works on the lists the adapters return, changing them in place before handing them back.
        val availableTitle = availableAdapter.userFavourites as MutableList<UserFavouriteCategories>
        val favouritesStart = adapter.userFavourites as MutableList<UserFavouriteCategories>

        val isStartPageChecked = category.isStartPageChecked
        if (isStartPageChecked) {
            // A newly checked category gets priority 100 and sorts after lower priorities; with
            // [1, 2] already there it ends up third.
            category.sortingPriority = 100
            availableTitle.remove(category)
            favouritesStart.add(category)
        } else {
            // Unchecking moves it to the available list, which is then kept in title order.
            favouritesStart.remove(category)
            availableTitle.add(category)
        }
        if (favouritesStart.size > 1) {
            favouritesStart.sortWith(FavouriteOrderComparator())
        }

        if (availableTitle.size > 1) {
            availableTitle.sortWith(AvailableTitleComparator())
        }

        // Handing the sorted lists back lets both RecyclerViews show the move.
        adapter.setFavourites(favouritesStart)
        availableAdapter.setFavourites(availableTitle)
    }

    private fun setupButtons() {

        requireView().findViewById<MaterialButton>(R.id.btn_cancel_mycategories).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(R.id.btn_save_mycategories).setOnClickListener {
            // The dialog closes first; the coroutine runs on the main thread in its own scope, not
            // tied to the fragment.
            dismiss()
            CoroutineScope(Dispatchers.Main).launch {
                viewModel.refresh()

                // The saved list is the start-page entries followed by the available ones; addAll
                // changes favourites in place.
                favourites.addAll(available)
                viewModel.saveCategories(favourites)

                // Tracking reads the view model's current categories value, not the list just
                // passed to saveCategories.
                trackSelectedCategories(viewModel.categories.value)
            }
        }
    }

    /**
     * Appends without clearing and without the duplicate removal, empty-title filter or copies the
     * observer applies; a null value adds nothing.
     */
    fun loadCategories() {
        val categories = viewModel.categories.value
        categories?.let {
            categories.forEach {
                if(it.isStartPageChecked){
                    favourites.add(it)
                }else{
                    available.add(it)
                }
            }
        }
    }

    /**
     * Sends the checked titles with the current time; a null list still sends an empty title list.
     */
    fun trackSelectedCategories(categories: List<UserFavouriteCategories>?) {
        val timestamp = System.currentTimeMillis()
        val selectedCategoryTitles = mutableListOf<String>()
        categories?.forEach {
            if (it.isStartPageChecked) {
                selectedCategoryTitles.add(it.category.toString())
            }
        }
        TrackingUtilities.trackCategories(
            selectedCategoryTitles,
            timestamp
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


}
