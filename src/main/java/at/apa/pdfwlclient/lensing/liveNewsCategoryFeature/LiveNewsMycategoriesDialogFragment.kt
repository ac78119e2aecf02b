/*
 * Shows a full-screen dialog in which the user splits news categories into a checked list, which
 * keeps its own order and can be reordered by dragging, and an alphabetical list of the remaining
 * ones. The view model's categories LiveData feeds applyCategories, which fills both adapters and
 * the favouriteCategories and availableCategories fields. The adapter callbacks and toggleCategory
 * then move rows between the two adapters. Injection in onViewCreated has to run before the lazy
 * viewModel is first read, because createViewModel needs viewModelFactory. Saving hands both lists
 * to the view model on an IO coroutine and tracks the checked category names.
 */
package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.app.Dialog
import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cleverpush.CleverPush
import com.google.android.material.button.MaterialButton
import com.velrotor.reader.Application
import com.velrotor.reader.base.di.factory.ViewModelFactory
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import de.herternerallgemeine.areader.R

import at.apa.pdfwlclient.lensing.di.LensingComponentHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LiveNewsMycategoriesDialogFragment : DialogFragment() {
    /**
     * Set by the component injection at the start of onViewCreated; reading it earlier throws,
     * because a lateinit property is not yet initialised.
     */
    lateinit var viewModelFactory: ViewModelFactory

    /**
     * Lazy, so the ViewModelProvider is first built when the view model is used, which is after
     * injection.
     */
    private val viewModel by lazy { createViewModel(LiveNewsCategoryDialogViewModel::class.java) }
    private lateinit var adapter: LiveNewsMyCategoriesDialogAdapter
    private lateinit var availableAdapter: LiveNewsAvailableCategoriesAdapter
    /**
     * Both fields are reassigned by applyCategories and by the adapter callbacks to whatever list
     * the adapters return, so they track what the two RecyclerViews show.
     */
    private var favouriteCategories: MutableList<UserFavouriteCategories> = mutableListOf()
    private var availableCategories: MutableList<UserFavouriteCategories> = mutableListOf()

    private val itemTouchHelper: ItemTouchHelper by lazy {
        // Only up and down drags are enabled; swipe directions are 0, so ItemTouchHelper never
        // starts a swipe and onSwiped stays empty.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                // The helper is attached only to rv_mycategories_dialog, whose adapter is
                // LiveNewsMyCategoriesDialogAdapter, so this cast matches.
                val adapter = recyclerView.adapter as LiveNewsMyCategoriesDialogAdapter
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // The adapter's data is moved first and then notifyItemMoved animates the rows;
                // returning true tells ItemTouchHelper the move was accepted, so the drag
                // continues from the new position.
                adapter.onItemMoved(fromPosition, toPosition)
                adapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Fades the row while it is dragged; clearView sets alpha back to 1 when the drag
                // ends, so a recycled holder does not keep the faded look.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    viewHolder?.itemView?.alpha = 0.5f
                }
            }

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                viewHolder.itemView.alpha = 1.0f
            }
        })
    }

    private fun setupButtons() {
        // requireView throws before a view exists, which is why setupButtons is called last in
        // onViewCreated.
        requireView().findViewById<MaterialButton>(R.id.btn_cancel_mycategories)?.apply {
            setOnClickListener {
                dismiss()
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btn_save_mycategories)?.apply {
            setOnClickListener {
                dismiss()
                // The dialog is dismissed first, and the rest runs off the main thread: refresh,
                // append the unchecked rows after the checked ones, save that combined list, then
                // track the names that the categories LiveData currently marks as checked.
                CoroutineScope(Dispatchers.IO).launch {
                    viewModel.refresh()
                    favouriteCategories.addAll(availableCategories)
                    viewModel.saveCategories(favouriteCategories)
                    saveSelectedCategories(viewModel.categories.value)
                }
            }
        }
    }

    /**
     * Appends to the two lists without clearing them, and adds nothing while the LiveData has no
     * value; applyCategories later replaces both fields once the observer fires.
     */
    fun loadCategories() {
        viewModel.categories.value?.forEach { item ->
            if (item.isChecked)
                favouriteCategories.add(item)
            else
                availableCategories.add(item)
        }
    }

    /**
     * Orders checked rows by sortingPriority; compareValues puts null before any value.
     */
    class ComparatorByOrder : Comparator<UserFavouriteCategories> {
        override fun compare(o1: UserFavouriteCategories, o2: UserFavouriteCategories): Int {
            return compareValues(o1.sortingPriority, o2.sortingPriority)
        }
    }

    /**
     * Orders unchecked rows by category text using String's natural order, which is
     * case-sensitive, so "Sport" sorts before "lokal".
     */
    class ComparatorByTitle : Comparator<UserFavouriteCategories> {
        override fun compare(o1: UserFavouriteCategories, o2: UserFavouriteCategories): Int {
            return compareValues(o1.category, o2.category)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // No title bar, and taps outside do not close the dialog, so only the buttons or Back
        // dismiss it.
        return super.onCreateDialog(savedInstanceState)
            .apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCanceledOnTouchOutside(false)
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_news_mycategories_dialog_fragment, container, false)
    }

    override fun onResume() {
        // Stretches the dialog window to full width and height each time the fragment resumes,
        // before super.onResume runs.
        val params = dialog!!.window!!.attributes
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        params.height = LinearLayout.LayoutParams.MATCH_PARENT
        dialog!!.window!!.attributes = params
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must come first: it sets viewModelFactory, which the lazy viewModel reads through
        // loadCategories further down.
        LensingComponentHolder.getComponent(requireActivity().application).inject(this)

        itemTouchHelper.attachToRecyclerView(view.findViewById(R.id.rv_mycategories_dialog))
        // The colour comes from the application context's resources, while the drawable comes from
        // the fragment's own resources.
        val context = Application.getAppContext()
        val resources = context.resources


        val functionImage: ImageView = view.findViewById(R.id.function_image)
        val rc1Cat: TextView = view.findViewById(R.id.rc1_cat)
        val rc1Push: TextView = view.findViewById(R.id.rc1_push)
        val rc1Sort: TextView = view.findViewById(R.id.rc1_sort)
        val rc2: TextView = view.findViewById(R.id.rc2)
        val functionDescription: TextView = view.findViewById(R.id.function_describtion)
        val titleMycategories: TextView = view.findViewById(R.id.tv_title_mycategories)
        titleMycategories.text = "Web-Bereich personalisieren"
        functionDescription.text = "Sortieren Sie die Anordnung der\nRessorts und organisieren Sie Ihre\nEinstellungen für Push-Nachrichten."
        val myImage = getResources().getDrawable(R.drawable.ic_symbol_sort_topics)

        functionImage.setImageDrawable(myImage)
        functionImage.scaleType = ImageView.ScaleType.CENTER_INSIDE
        functionImage.setColorFilter(resources.getColor(R.color.invincible))

        // The first matching bucket wins, for example a width of 600 skips 320 and 480 and gets
        // 10sp text with a start padding of 122 px on rc1Cat. Widths above 1080 match no branch
        // and keep the sizes from the layout.
        val screenSize = ScreenWidthHelper.getScreenWidth(view.context)
        when {
            screenSize <= 320 -> {
                L.log("screenSize", "we are in <= 320 ")
                rc1Cat.setTextSize(COMPLEX_UNIT_SP, 10.0f)
                rc1Push.setTextSize(COMPLEX_UNIT_SP, 10.0f)
                rc1Sort.setTextSize(COMPLEX_UNIT_SP, 10.0f)
                rc2.setTextSize(COMPLEX_UNIT_SP, 10.0f)
                rc1Cat.setPaddingRelative(62, 20, 0, 0)
                rc1Sort.setPaddingRelative(0, 20, 35, 0)
                rc1Push.setPaddingRelative(0, 20, 27, 0)
                rc2.setPaddingRelative(55, 20, 0, 0)
            }
            screenSize <= 480 -> {
                L.log("screenSize", "we are in <= 480 ")
                rc1Cat.setTextSize(COMPLEX_UNIT_SP, 12.0f)
                rc1Push.setTextSize(COMPLEX_UNIT_SP, 12.0f)
                rc1Sort.setTextSize(COMPLEX_UNIT_SP, 12.0f)
                rc2.setTextSize(COMPLEX_UNIT_SP, 12.0f)
                rc1Cat.setPaddingRelative(62, 20, 0, 0)
                rc1Sort.setPaddingRelative(0, 20, 25, 0)
                rc1Push.setPaddingRelative(0, 20, 28, 0)
                rc2.setPaddingRelative(58, 20, 0, 0)
            }
            screenSize <= 720 -> {
                L.log("screenSize", "we are in <= 720 ")
                rc1Cat.setTextSize(COMPLEX_UNIT_SP, 10.0f)
                rc1Push.setTextSize(COMPLEX_UNIT_SP, 10.0f)
                rc1Sort.setTextSize(COMPLEX_UNIT_SP, 10.0f)
                rc2.setTextSize(COMPLEX_UNIT_SP, 10.0f)
                rc1Cat.setPaddingRelative(122, 20, 0, 0)
                rc1Sort.setPaddingRelative(0, 20, 67, 0)
                rc1Push.setPaddingRelative(0, 20, 49, 0)
                rc2.setPaddingRelative(122, 20, 0, 0)
            }
            screenSize <= 1080 -> {
                L.log("screenSize", "we are in <= 1080 ")
                rc1Cat.setTextSize(COMPLEX_UNIT_SP, 12.0f)
                rc1Push.setTextSize(COMPLEX_UNIT_SP, 12.0f)
                rc1Sort.setTextSize(COMPLEX_UNIT_SP, 12.0f)
                rc2.setTextSize(COMPLEX_UNIT_SP, 12.0f)
                rc1Cat.setPaddingRelative(165, 20, 0, 0)
                rc1Sort.setPaddingRelative(0, 20, 85, 0)
                rc1Push.setPaddingRelative(0, 20, 65, 0)
                rc2.setPaddingRelative(165, 20, 0, 0)
            }
        }
        super.onViewCreated(view, savedInstanceState)

        // Runs before the adapters exist, so it only touches the two list fields.
        loadCategories()

        // Only type 0 is handled. Both fields are first re-read from the adapters so they match
        // what is shown, then the row at pos gets the new checked state and toggleCategory moves
        // it to the other list.
        adapter = LiveNewsMyCategoriesDialogAdapter { type, pos, status ->
            val liveNewsCategory = adapter.getItem(pos)
            favouriteCategories = adapter.getUserFavourites() as MutableList<UserFavouriteCategories>
            availableCategories = availableAdapter.getUserFavourites() as MutableList<UserFavouriteCategories>

            if (type == 0) {
                liveNewsCategory.isChecked = status
                favouriteCategories[pos] = liveNewsCategory
                toggleCategory(liveNewsCategory)
            }
        }
        // Same flow as the checked adapter's callback, but the row comes from the available list,
        // so checking it moves it into the checked list.
        availableAdapter = LiveNewsAvailableCategoriesAdapter { type, pos, status ->
            val liveNewsCategory = availableAdapter.getItem(pos)
            availableCategories = availableAdapter.getUserFavourites() as MutableList<UserFavouriteCategories>
            favouriteCategories = adapter.getUserFavourites() as MutableList<UserFavouriteCategories>
            if (type == 0) {
                liveNewsCategory.isChecked = status
                availableCategories[pos] = liveNewsCategory
                toggleCategory(liveNewsCategory)
            }
        }

        // rv_mycategories_dialog1 shows the unchecked categories, and rv_mycategories_dialog shows
        // the checked ones and is the drag target.
        requireView().findViewById<RecyclerView>(R.id.rv_mycategories_dialog1).apply {
            this@apply.adapter = availableAdapter
            layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_mycategories_dialog1).addItemDecoration(
            DividerItemDecoration(
                this@LiveNewsMycategoriesDialogFragment.context,
                DividerItemDecoration.VERTICAL
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rv_mycategories_dialog).apply {
            // Qualified with the fragment, because inside apply a plain adapter would name the
            // RecyclerView's own property.
            this@apply.adapter = this@LiveNewsMycategoriesDialogFragment.adapter
            layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_mycategories_dialog).addItemDecoration(
            DividerItemDecoration(
                this@LiveNewsMycategoriesDialogFragment.context,
                DividerItemDecoration.VERTICAL
            )
        )

        // Get the data
        viewModel.categories.observe(
            viewLifecycleOwner,
            Observer { it ->
                it?.let { itemsList ->
                    applyCategories(itemsList)
                }
            }
        )
        // Open the user actions
        setupButtons()
    }

    /**
     * Example: the input A(checked, priority 2), B(unchecked), A again, C(checked, priority 1),
     * and a row with an empty category gives checked [C, A] and available [B]. The second A is
     * dropped by the seen set, and the empty row is skipped.
     */
    private fun applyCategories(items: List<UserFavouriteCategories>?) {
        items?.let { itemList ->
            // Remove duplicates (by category)
            val seen = mutableSetOf<String?>()
            // Copies, so that changes the dialog does not save never reach the rows other screens hold.
            val uniqueByCategory = itemList.filter { item -> seen.add(item.category) }.map { item -> item.copy().also { it.categoryId = item.categoryId } }
            val checkedItems = mutableListOf<UserFavouriteCategories>()
            val uncheckedItems = mutableListOf<UserFavouriteCategories>()
            // The subscribed CleverPush topics are only compared with each guid for logging here;
            // they do not affect the split.
            val pushTopics: Set<String> = CleverPush.getInstance(requireContext()).getSubscriptionTopics()
            for (item in uniqueByCategory) {
                if (pushTopics.contains(item.guid)) {
                    L.log("push", " Enable push  " + item.category)
                }
                // Rows with a null or empty category are skipped from both lists, so they never
                // appear in the dialog.
                if (!item.category.isNullOrEmpty()) {
                    if (item.isChecked) {
                        checkedItems.add(item)
                    } else
                        uncheckedItems.add(item)
                }
            }
            if (checkedItems.size > 1)
                checkedItems.sortWith(ComparatorByOrder())
            if (uncheckedItems.size > 1)
                uncheckedItems.sortWith(ComparatorByTitle())
            adapter.setItems(checkedItems)
            availableAdapter.setItems(uncheckedItems)
            // The fields now point at the same lists handed to the adapters.
            favouriteCategories = checkedItems
            availableCategories = uncheckedItems
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The view model is also registered as an observer of this fragment's lifecycle.
     */
    private fun <T : BaseViewModel<*>> createViewModel(clazz: Class<T>) =
        ViewModelProvider(this, viewModelFactory)[clazz].also { lifecycle.addObserver(it) }

    /**
     * A newly checked row gets priority 100 before sorting, so among rows with priorities 1 and 2
     * it ends up last. Both lists are re-sorted and pushed back to their adapters.
     */
    private fun toggleCategory(item: UserFavouriteCategories) {
        val uncheckedItems = availableAdapter.getUserFavourites() as MutableList<UserFavouriteCategories>
        val checkedItems = adapter.getUserFavourites() as MutableList<UserFavouriteCategories>
        if (item.isChecked) {
            item.sortingPriority = 100
            uncheckedItems.remove(item)
            checkedItems.add(item)
        } else {
            checkedItems.remove(item)
            uncheckedItems.add(item)
        }
        if (checkedItems.size > 1)
            checkedItems.sortWith(ComparatorByOrder())
        if (uncheckedItems.size > 1)
            uncheckedItems.sortWith(ComparatorByTitle())
        adapter.setItems(checkedItems)
        availableAdapter.setItems(uncheckedItems)
    }

    /**
     * Collects only checked rows. toString turns a null category into "null". The names are passed
     * with the current time in epoch milliseconds.
     */
    fun saveSelectedCategories(userCategories: List<UserFavouriteCategories>?) {
        val timeCurrent = System.currentTimeMillis()
        var categories: MutableList<String> = mutableListOf()
        userCategories?.forEach {
            if (it.isChecked) {
                categories.add(it.category.toString())
            }
        }
        TrackingUtilities.trackSelectedCategories(categories, timeCurrent)
    }
}
