/*
 * Builds the navigation drawer's content: it wires each fixed entry to an activity, dialog or web
 * page, and fills a list of live-news category entries from two view models. The host activity
 * supplies the item-selection callback through onAttach. It must also call setupDrawer with its
 * DrawerLayout and Toolbar, which stores the references that closeDrawer acts on. onViewCreated
 * refreshes the account area, loads archived push ids, sets up the environment switch and the web
 * links, then observes favourite categories and live news. Both observers write into the same
 * adapter, so the final list depends on which one emits last. Links that need a login first
 * validate the user in a coroutine on the activity's lifecycle scope, showing progress until the
 * attempt ends.
 */
package at.apa.pdfwlclient.lensing.liveNewsDrawer

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.archive.PushArchiveActivity
import at.apa.pdfwlclient.lensing.bookmarks.LiveNewsBookmarksActivity
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsFavouriteViewModel
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMyInterestsDialogFragment
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMycategoriesDialogFragment
import com.cleverpush.CleverPush
import com.velrotor.reader.Application
import com.velrotor.reader.BaseActivity
import com.velrotor.reader.base.BaseFragment
import com.velrotor.reader.base.authenticate.AuthenticationException
import com.velrotor.reader.base.model.config.JSONHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.L
import com.velrotor.reader.base.utils.Logging
import com.velrotor.reader.base.utils.NetworksUtility
import com.velrotor.reader.base.utils.User
import com.velrotor.reader.base.utils.android.getType
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.layout.LensingSwitchTrackTextDrawable
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.SettingsActivity
import com.velrotor.reader.ui.WebActivity
import de.herternerallgemeine.areader.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no drawer of its own: closing and toggling act on the DrawerLayout and child view passed
 * to setupDrawer, so closeDrawer does nothing until that call.
 */
class LensingDrawerFragment : BaseFragment() {
    /**
     * The drawer child inside the host's DrawerLayout, looked up by id in setupDrawer; it is null
     * before then or when the id is not found.
     */
    private var drawerView: View? = null
    private var drawerLayout: DrawerLayout? = null
    /**
     * The host activity, cast in onAttach; it stays null when the host does not implement
     * DrawerItemListener, and list taps then only close the drawer.
     */
    private var listener: DrawerItemListener? = null
    /**
     * Archived push ids cached from the PUSHARCHIVE preference set; an empty set makes the badge
     * count every held notification.
     */
    private var pushArchiveIds = setOf<String>()

    /**
     * Both view models are resolved lazily through getViewModel on first access, so neither is
     * requested before onViewCreated touches them.
     */
    private val drawerViewModel: LiveNewsDrawerViewModel by lazy {
        getViewModel(LiveNewsDrawerViewModel::class.java)
    }
    private val favouriteViewModel: LiveNewsFavouriteViewModel by lazy {
        getViewModel(LiveNewsFavouriteViewModel::class.java)
    }

    /**
     * Assigned in onViewCreated before either observer is registered; both observers write into
     * it.
     */
    private lateinit var adapter: LiveNewsDrawerAdapter

    /**
     * Needs both the drawer view and its layout from setupDrawer; while either is null the call is
     * a no-op.
     */
    private fun closeDrawer() {
        drawerView?.let { drawerLayout?.closeDrawer(it) }
    }

    /**
     * Reads the web_link entries of the app menu config and binds the fixed text entries to them
     * by their position in menu order, plus the settings and support-mail entries.
     */
    private fun setupWebLinks() {

        // Keyed by title in insertion order, so keysArray follows the menu order; a repeated title
        // keeps its first position but takes the later URL.
        val linksMap = mutableMapOf<String, String>()
        JSONHelper.iterate(AppConfig.getInstance().getMenu().getItems())
            .asSequence()
            .filter { "web_link" == it.getType() }
            .forEach { newsObject ->
                val title = newsObject.getString("title")
                val url = newsObject.getString("url")
                linksMap[title] = url
            }
        val keysArray = linksMap.keys.toTypedArray()

        // Offset added to the indices of the FAQ, imprint and privacy entries; it becomes 1 when
        // the extra entry at index 1 is shown.
        var position = 0

        // The first web link, index 0, is gated: the user is validated before the page opens, and
        // the drawer closes only after validation succeeds.
        requireView().findViewById<TextView>(R.id.tv_puzzle)
            .setOnClickListener {
                // When offline, a tap only shows a toast and no validation is attempted.
                if (NetworksUtility.isConnected()) {
                    (activity as BaseActivity).apply {
                        showProgress(true)
                        val userManager = GenericComponentWrapper.getComponent(application).authenticateManager()
                        // Runs on the activity's lifecycle scope, so the coroutine is tied to the
                        // activity rather than to this fragment and waits until the activity is at
                        // least created.
                        lifecycleScope.launchWhenCreated {
                            try {
                                // Any exception thrown by validation skips the launch and goes to
                                // the catch block below.
                                userManager.validateUser()
                                closeDrawer()
                                WebActivity.launch(activity, linksMap[keysArray[0]], "",keysArray[0], true, true)
                            } catch (e: Exception) {
                                Logging.error(this, "Validate user failed on navDrawer click", e)
                                withContext(Dispatchers.Main) {
                                    val error = e.message
                                    // An AuthenticationException with a message shows that
                                    // message. One without a message gets a non-cancelable dialog
                                    // whose only button opens LoginBuyActivity. Any other
                                    // exception shows its message as a toast.
                                    if (e is AuthenticationException) {
                                        if (error != null && error.isNotEmpty()) {
                                            Toast.makeText(this@apply, e.message, Toast.LENGTH_LONG).show()
                                        } else {
                                            AlertDialog.Builder(this@apply)
                                                .setIcon(R.drawable.ic_error_24dp)
                                                .setTitle(R.string.login_message_title)
                                                .setMessage(R.string.you_are_not_logged_in)
                                                .setNegativeButton(R.string.ok) { _, _ ->
                                                    startActivity(Intent(this@apply, LoginBuyActivity::class.java))
                                                }
                                                .setCancelable(false)
                                                .show()
                                        }
                                    } else {
                                        Toast.makeText(this@apply, e.message, Toast.LENGTH_LONG).show()
                                    }
                                }
                            } finally {
                                // Hides the progress indicator whether validation succeeded or
                                // failed.
                                withContext(Dispatchers.Main) {
                                    this@apply.showProgress(false)
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG).show()
                }
            }
        // With more than four links, the menu is taken to hold an extra entry at index 1. Example:
        // 5 links give puzzle 0, extra entry 1, FAQ 2, imprint 3, privacy 4. With 4 links the
        // extra entry keeps its layout visibility, and FAQ, imprint and privacy use 1, 2, 3.
        if (keysArray.size > 4) {
            val tvEinsmit = requireView().findViewById<TextView>(R.id.tv_einsmit)
            tvEinsmit.visibility = View.VISIBLE
            position = 1
            tvEinsmit.text = keysArray[1]
            // Same validation flow as the first link, except that the drawer closes before the
            // network check and the activity is read from the fragment at each use.
            tvEinsmit.setOnClickListener {
                closeDrawer()
                if (NetworksUtility.isConnected()) {
                    (activity as BaseActivity).showProgress(true)

                    (activity as BaseActivity).lifecycleScope.launchWhenCreated {
                        try {
                            val userManager = GenericComponentWrapper.getComponent((activity as BaseActivity).application).authenticateManager()
                            userManager.validateUser()
                            WebActivity.launch(activity, linksMap[keysArray[1]], "", keysArray[1], true, true)
                        } catch (e: Exception) {
                            Logging.error(this, "Validate user failed on navDrawer click", e)
                            withContext(Dispatchers.Main) {
                                val error = e.message
                                if (e is AuthenticationException) {
                                    if (error != null && error.isNotEmpty()) {
                                        Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
                                    } else {
                                        AlertDialog.Builder(activity)
                                            .setIcon(R.drawable.ic_error_24dp)
                                            .setTitle(R.string.login_message_title)
                                            .setMessage(R.string.you_are_not_logged_in)
                                            .setNegativeButton(R.string.ok) { _, _ ->
                                                val loginIntent = Intent(activity, LoginBuyActivity::class.java)
                                                (activity as BaseActivity).startActivity(loginIntent)
                                            }
                                            .setCancelable(false)
                                            .show()
                                    }
                                } else {
                                    Toast.makeText(activity, e.message, Toast.LENGTH_LONG).show()
                                }
                            }
                        } finally {
                            withContext(Dispatchers.Main) {
                                (activity as BaseActivity).showProgress(false)
                            }
                        }
                    }
                } else {
                    Toast.makeText(activity, R.string.no_network, Toast.LENGTH_LONG).show()
                }
            }
        }
        // These lambdas read position when tapped, after it has been settled above, so their
        // indices shift with the extra entry.
        requireView().findViewById<TextView>(R.id.tv_faq)
            .setOnClickListener {
                closeDrawer()
                WebActivity.launch(activity, linksMap[keysArray[position + 1]], "", keysArray[position + 1], true, true)
            }
        requireView().findViewById<TextView>(R.id.tv_impressum)
            .setOnClickListener {
                closeDrawer()
                WebActivity.launch(activity, linksMap[keysArray[position + 2]], "",keysArray[position + 2], true, true)
            }
        requireView().findViewById<TextView>(R.id.tv_datenshuctz)
            .setOnClickListener {
                closeDrawer()
                WebActivity.launch(activity, linksMap[keysArray[position + 3]], "", keysArray[position + 3], true, true)
            }
        // Privacy settings open SettingsActivity instead of a web link.
        requireView().findViewById<TextView>(R.id.tv_datenschutzeinstellungen)
            .setOnClickListener {
                closeDrawer()
                val settingsIntent = Intent(activity, SettingsActivity::class.java)
                startActivity(settingsIntent)
            }

        // Builds a prefilled support mail giving the app version name and code, the OS release and
        // the device, and offers it through a chooser.
        requireView().findViewById<TextView>(R.id.tv_support)
            .setOnClickListener {
                closeDrawer()
                val version = Application.getVersionName() + " " + Application.getVersionCode()
                val androidVersion = "Android: " + Build.VERSION.RELEASE
                // Upper-cases the first character of the manufacturer and appends the model, so a
                // manufacturer reported in lower case starts with a capital.
                val device =
                    Build.MANUFACTURER.replaceFirstChar { it.uppercase() } + " " + Build.MODEL
                val email = resources.getString(R.string.support_email_address)
                val subject = resources.getString(R.string.support_email_subject)
                // Logged-in users get the address stored under user_email, or empty if it is
                // absent. Otherwise the literal text null fills that slot of the body template.
                val emailBody = if (User.isLoggedIn()) {
                    val sharedPreferences = it.context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE)
                    val userEmail =
                        sharedPreferences.getString("user_email", "")
                    resources.getString(
                        R.string.support_email_body,
                        version,
                        androidVersion,
                        device,
                        userEmail
                    )
                } else {
                    resources.getString(
                        R.string.support_email_body,
                        version,
                        androidVersion,
                        device,
                        "null"
                    )
                }
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "plain/text"
                    // EXTRA_EMAIL takes an array of recipients; here it holds only the configured
                    // support address.
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_TEXT, emailBody)
                }

                activity?.startActivity(
                    Intent.createChooser(
                        intent,
                        resources.getString(
                            R.string.crosswords_title
                        )
                    )
                )
            }
    }

    /**
     * Shows the category picker on the activity's fragment manager under the tag dialog, then
     * closes the drawer; with no activity nothing happens.
     */
    private fun showCategoriesDialog() {
        val fm = activity?.supportFragmentManager
        val categoriesDialog = LiveNewsMycategoriesDialogFragment()
        fm?.let {
            categoriesDialog.show(it, "dialog")
            closeDrawer()
        }
    }

    /**
     * Works like showCategoriesDialog but for the interests picker; both use the tag dialog.
     */
    private fun showInterestsDialog() {
        val fm = activity?.supportFragmentManager
        val interestsDialog = LiveNewsMyInterestsDialogFragment()
        fm?.let {
            interestsDialog.show(it, "dialog")
            closeDrawer()
        }
    }

    /**
     * Recomputes the unread badge from CleverPush's held notifications and the archived-id set,
     * first refreshing pushArchiveIds from preferences.
     */
    private fun updatePushBadge() {
        val cleverPush = CleverPush.getInstance(requireContext())
        val cleverPushNotifications = cleverPush.notifications
        val sharedPreferences =
            context?.getSharedPreferences("PUSHARCHIVE", Context.MODE_PRIVATE)
        sharedPreferences?.let {
            val storedIds = it.getStringSet("PUSHARCHIVE", emptySet())
            // Copies the stored set; a missing preference yields the empty default.
            pushArchiveIds = storedIds?.toSet()!!
        }
        requireView().let { view ->
            if (pushArchiveIds.size != 0) {
                // The unread count is the number of held notifications whose id is not archived,
                // so ids of notifications no longer held count for nothing. For example, 3
                // notifications, one of them among 5 archived ids, show 2.
                val unreadPushnumber = cleverPushNotifications.count { it.id !in pushArchiveIds }
                view.findViewById<TextView>(R.id.tv_pushnumber)
                    .apply { text = "" + unreadPushnumber }
                // The badge is hidden only when the count is exactly zero, and shown again
                // otherwise.
                if (unreadPushnumber == 0) {
                    view.findViewById<TextView>(R.id.tv_pushnumber).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.push_number_background).visibility =
                        View.GONE
                } else {
                    view.findViewById<TextView>(R.id.tv_pushnumber).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.push_number_background).visibility =
                        View.VISIBLE
                }
            } else {
                // With no archived ids, every held notification counts as unread: 3 held show 3,
                // and none held hides the badge.
                if (cleverPushNotifications.size != 0) {
                    view.findViewById<TextView>(R.id.tv_pushnumber).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.push_number_background).visibility =
                        View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_pushnumber)
                        .apply { text = "" + cleverPushNotifications.size }
                } else {
                    view.findViewById<TextView>(R.id.tv_pushnumber).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.push_number_background).visibility =
                        View.GONE
                }
            }
        }
    }


    /**
     * Fills injected members from the lensing component held for the application.
     */
    override fun injectDependencies() {
        LensingComponentHolder.getComponent(requireActivity().application).inject(this)
    }

    /**
     * Shows the account area and chooses between a signed-in label and the login entry.
     */
    protected fun updateAccountView() {
        val chosenAccountView = requireView().findViewById<View>(R.id.chosen_account_view)

        if (chosenAccountView != null) {
            chosenAccountView.visibility = View.VISIBLE
            val profileCoverImage: ImageView =
                chosenAccountView.findViewById<ImageView>(R.id.profile_cover_image)
            val defaultColorTint = appResources.getColor(R.color.navdrawer_bg_profile_art_tint)
            // Inverting 0xFFFFFF leaves only the alpha byte, so the tint is applied only when it
            // is not fully transparent. Example: 0x80FF0000 masks to 0x80000000 and is applied;
            // 0x00FF0000 masks to 0 and is skipped.
            if (defaultColorTint and 0xFFFFFF.inv() != 0) {
                profileCoverImage.setColorFilter(defaultColorTint, PorterDuff.Mode.MULTIPLY)
            }

            val emailText = chosenAccountView.findViewById<TextView>(R.id.profile_email_text)
            // An OutOfMemoryError while setting the art is swallowed, so the label and login entry
            // below are still set up.
            try {
                profileCoverImage.setImageResource(R.drawable.bg_default_profile_art)
            } catch (e: OutOfMemoryError) {
            }


            // Takes the first non-empty value of email, user name and customer id. The !! calls
            // require each getter that is reached to return non-null.
            emailText.text = when {
                User.getEmail()!!.isNotEmpty() -> User.getEmail()
                User.getUserName()!!.isNotEmpty() -> User.getUserName()
                User.getCustomerId()!!.isNotEmpty() -> User.getCustomerId()
                else -> ""
            }
            when {
                // Three outcomes. If an identity is shown, tapping it offers sign-out. With no
                // identity but a login token, the logout text is shown with the same action.
                // Otherwise the login entry appears and the label is cleared and made inert.
                emailText.text.isNotEmpty() -> {
                    requireView().findViewById<TextView>(R.id.tv_anmelden).visibility = View.GONE
                    emailText.text = emailText.text
                    emailText.setOnClickListener { showSignOutDialog() }
                }
                User.getLoginToken()!!.isNotEmpty() -> {
                    requireView().findViewById<TextView>(R.id.tv_anmelden).visibility = View.GONE
                    emailText.text = appResources.getString(R.string.logout)
                    emailText.setOnClickListener { showSignOutDialog() }
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tv_anmelden).visibility = View.VISIBLE
                    emailText.text = ""
                    emailText.setOnClickListener(null)
                }
            }
        }
    }

    /**
     * On confirm, logs out through the activity, sets the activity result to OK and refreshes the
     * account view; cancel only dismisses the dialog.
     */
    fun showSignOutDialog() {
        closeDrawer()
        AlertDialog.Builder(context)
            .setTitle(de.herternerallgemeine.areader.R.string.sign_out)
            .setMessage(de.herternerallgemeine.areader.R.string.sign_out_message)
            .setCancelable(true)
            .setPositiveButton(de.herternerallgemeine.areader.R.string.sign_out) { dialog, id ->
                (requireActivity() as BaseActivity).logout()
                (requireActivity()).setResult(Activity.RESULT_OK)
                dialog.cancel()

                // Re-reads User after logout, so the account area reflects whatever state logout
                // left.
                updateAccountView()
            }
            .setNegativeButton(getString(de.herternerallgemeine.areader.R.string.cancel)) { dialog, id -> dialog.cancel() }
            .create()
            .show()
    }




    /**
     * A host that is not a DrawerItemListener throws ClassCastException, a RuntimeException, which
     * is printed and leaves listener null.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)
        try {
            this.listener = activity as DrawerItemListener
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(de.herternerallgemeine.areader.R.layout.fragment_drawer, container, false)
    }

    /**
     * Recomputes the badge each time the fragment resumes, for example after returning from the
     * push archive.
     */
    override fun onResume() {
        super.onResume()
        updatePushBadge()
    }

    /**
     * Binds every fixed entry first, then the list and its two observers; setupWebLinks and
     * updatePushBadge use requireView, so they can only run once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateAccountView()
        view.findViewById<TextView>(R.id.tv_app_startet).setOnClickListener {
            closeDrawer()
        }

        pushArchiveIds = view.context.getSharedPreferences("PUSHARCHIVE", Context.MODE_PRIVATE)
            .getStringSet("PUSHARCHIVE", emptySet())?.toSet()!!

        val preferenceValue = ReaderPreferenceUtilities.getBoolean("live_news_environment_set")
        val liveNewsEnviromentSwitch = view.findViewById<Switch>(R.id.swtc_libe_news_drawer)
        // The preference stores the inverse of the checked state. toggleEnvironment writes it back
        // the same way, so a checked switch is saved as false.
        liveNewsEnviromentSwitch.isChecked = !preferenceValue

        // Null only when the fragment has no context; the switch then gets a null track drawable.
        val currentTrackDrawable =
            context?.let { LensingSwitchTrackTextDrawable(it, "ePaper", "Web", liveNewsEnviromentSwitch.isChecked) }

        liveNewsEnviromentSwitch.trackDrawable = currentTrackDrawable

        val colorTransparent = resources.getColor(R.color.transparent)
        // A transparent thumb leaves the track drawable as the visible part of the switch.
        liveNewsEnviromentSwitch.thumbDrawable = ColorDrawable(colorTransparent)

        // A click listener rather than a change listener, so setting isChecked above neither
        // writes the preference nor sends a tracking event.
        liveNewsEnviromentSwitch.setOnClickListener { switchView ->

            this.toggleEnvironment(switchView.context)
        }

        view.findViewById<TextView>(R.id.tv_mein_themes).setOnClickListener {
            showCategoriesDialog()
        }
        view.findViewById<TextView>(R.id.tv_mein_start_seite).setOnClickListener {
            showInterestsDialog()
        }
        // Navigates with the application context rather than with the activity.
        view.findViewById<TextView>(R.id.tv_podcast).setOnClickListener {
            closeDrawer()
            val context = Application.getAppContext()
            val navigator = Navigator(context)
            navigator.navigateToPodcasts()
        }
        view.findViewById<TextView>(R.id.tv_anmelden).setOnClickListener {
            closeDrawer()
            val loginBuyIntent = Intent(requireActivity(), LoginBuyActivity::class.java)
            requireActivity().startActivity(loginBuyIntent)
        }
        view.findViewById<ConstraintLayout>(R.id.rl_push_archive).setOnClickListener { it ->
            closeDrawer()
            val pushArchiveIntent = Intent(requireActivity(), PushArchiveActivity::class.java)
            requireActivity().startActivity(pushArchiveIntent)
        }
        updatePushBadge()

        view.findViewById<TextView>(R.id.tv_bookmarks).setOnClickListener {
            closeDrawer()
            val bookmarksIntent = Intent(requireActivity(), LiveNewsBookmarksActivity::class.java)
            requireActivity().startActivity(bookmarksIntent)
        }

        setupWebLinks()

        //Drawer Items
        adapter = LiveNewsDrawerAdapter(view.context)
        // Taps are detected by RecyclerTouchListener rather than by per-item listeners, and the
        // adapter position is passed to the host unchanged.
        val itemRecyclerView = view.findViewById(R.id.rv_drawer_list) as RecyclerView
        itemRecyclerView.adapter = adapter
        itemRecyclerView.isNestedScrollingEnabled = false
        itemRecyclerView.layoutManager = LinearLayoutManager(activity)
        itemRecyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        context?.let {
            val itemClickListener = object : ItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    listener?.onDrawerItemSelected(view, position)
                    closeDrawer()
                }

                // Long presses are detected but have no effect here.
                override fun onItemLongClick(view: View?, position: Int) {

                }

            }
            itemRecyclerView.addOnItemTouchListener(RecyclerTouchListener(requireContext(), itemRecyclerView, itemClickListener))
        }

        // Rebuilds the category part of the list on each emission; a null or empty list leaves the
        // adapter untouched.
        favouriteViewModel.favouriteCategories.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty() == false) {
                val specialCatagory = appResources.getString(R.string.special_catagory)
                L.debug("sorting", "drawer live news")
                val categories = mutableListOf<LiveNews>()
                // distinctBy keeps the first entry per category, and sortBy is stable. Example:
                // A(priority 2, checked), B(priority 1, unchecked), A(priority 0) keep A(2) and B,
                // sort to B then A, and only A is added.
                val distinctList = it.distinctBy { it.category }
                val filteredList = ArrayList(distinctList.filter { !it.category.isNullOrEmpty() })
                filteredList.sortBy { it.sortingPriority }

                filteredList.forEach {
                    it.category?.let { catagory ->
                        if (it.isChecked) {
                            // Only the category argument differs between these entries; the other
                            // arguments are the same fixed values.
                            val liveNews = LiveNews(
                                "null",
                                "null",
                                catagory,
                                "null",
                                "null",
                                0,
                                0,
                                "null",
                                "null",
                                "null",
                                "null",
                                "null",
                                "null",
                                "null",
                                "null",
                                "null",
                                "null",
                                "null"
                            )
                            L.debug("sorting", "Add catagory to drawer from FavouriteCategories " + catagory)
                            categories.add(liveNews)
                        }
                    }
                }
                val specialCatagoryLiveNews = LiveNews(
                    "null",
                    "null",
                    specialCatagory,
                    "null",
                    "null",
                    0,
                    0,
                    "null",
                    "null",
                    "null",
                    "null",
                    "null",
                    "null",
                    "null",
                    "null",
                    "null",
                    "null",
                    "null"
                )
                // setLiveNews replaces the whole list, so the special category is added back when
                // the live news hold it.
                val containsSpecialCatagory = drawerViewModel.getLiveNews().value.orEmpty().any { it.category == specialCatagory }
                adapter.setLiveNews(categories)
                // When it is added, the special category always comes after the favourites.
                if (containsSpecialCatagory) {
                    adapter.addLiveNews(specialCatagoryLiveNews)
                }
            }
        }

        // Appends the special-category item from live news when the adapter lacks it; other
        // live-news items are not listed. A later favourites emission replaces the list and
        // re-adds the special category only if the live news still hold it.
        drawerViewModel.getLiveNews().observe(viewLifecycleOwner) {
            if (it != null) {
                val specialCatagory = appResources.getString(R.string.special_catagory)

                it.forEach {
                    // The special category comes from the live-news stream rather than from the
                    // favourites. It is added at most once, judged by the adapter's containsCategory.
                    if (it.category == specialCatagory) {
                        val catagoryLiveNews = LiveNews(
                            "null",
                            "null",
                            specialCatagory,
                            "null",
                            "null",
                            0,
                            0,
                            "null",
                            "null",
                            "null",
                            "null",
                            "null",
                            "null",
                            "null",
                            "null",
                            "null",
                            "null",
                            "null"
                        )
                        L.debug("sorting", "Add specialCatagory to drawer from FavouriteCategories " + specialCatagory)
                        val containsCatagory = adapter.containsCategory(it)
                        if (!containsCatagory) {
                            adapter.addLiveNews(it)
                        }
                    }

                }
            }
        }
    }

    /**
     * Call only after the fragment is attached, because it looks up fragmentId in the activity;
     * fragmentId is the id of the drawer child view.
     */
    fun setupDrawer(fragmentId: Int, drawerLayout: DrawerLayout, toolbar: Toolbar) {
        drawerView = activity?.findViewById(fragmentId)
        this.drawerLayout = drawerLayout

        val drawerToggle: ActionBarDrawerToggle =
            object : ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
                override fun onDrawerOpened(drawerView: View) {
                    super.onDrawerOpened(drawerView)
                    // Invalidating the options menu lets the host rebuild its menu for the open or
                    // closed drawer.
                    activity?.invalidateOptionsMenu()
                }

                override fun onDrawerClosed(drawerView: View) {
                    super.onDrawerClosed(drawerView)
                    activity?.invalidateOptionsMenu()
                }

                override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                    super.onDrawerSlide(drawerView, slideOffset)
                    // Fades the toolbar towards half opacity as the drawer opens: slideOffset 0
                    // gives alpha 1, 0.5 gives 0.75, and fully open 1 gives 0.5.
                    toolbar.alpha = 1 - slideOffset / 2
                }
            }

        drawerLayout.addDrawerListener(drawerToggle)

        // syncState is posted so it runs after the current layout pass, once the drawer's open
        // state is settled.
        drawerLayout.post { drawerToggle.syncState() }
    }

    /**
     * A Switch toggles before its click listener runs, so isChecked is already the new state. The
     * method saves the inverse, redraws the track for the new state and tracks ePaper when
     * checked, Web otherwise.
     */
    private fun toggleEnvironment(context: Context) {
        val liveNewsEnviromentSwitch = requireView().findViewById<Switch>(R.id.swtc_libe_news_drawer)
        val switchChecked = liveNewsEnviromentSwitch.isChecked
        ReaderPreferenceUtilities.putBoolean("live_news_environment_set", !switchChecked)

        val currentTrackDrawable = LensingSwitchTrackTextDrawable(context, "ePaper", "Web", switchChecked)
        liveNewsEnviromentSwitch.trackDrawable = currentTrackDrawable

        val trackingEventType = if (switchChecked) "ePaper" else "Web"
        val timestamp = System.currentTimeMillis()
        TrackingUtilities.trackEvent("Sidebar", trackingEventType, timestamp)
    }

    /**
     * Implemented by the host activity; it receives the adapter position of a tapped drawer list
     * item.
     */
    interface DrawerItemListener {
        fun onDrawerItemSelected(view: View?, position: Int)
    }


    interface ItemClickListener {
        fun onItemClick(view: View, position: Int)

        fun onItemLongClick(view: View?, position: Int)
    }

    /**
     * Turns touches over the list into item clicks and long presses through a GestureDetector,
     * without consuming the touches.
     */
    class RecyclerTouchListener(context: Context, recyclerView: RecyclerView, private val listener: ItemClickListener?) :
        RecyclerView.OnItemTouchListener {
        private val gestureDetector: GestureDetector

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }

        init {
            gestureDetector = GestureDetector(
                context,
                object : GestureDetector.SimpleOnGestureListener() {
                    // Returning true on tap-up makes the detector's onTouchEvent report that
                    // event, and onInterceptTouchEvent turns this into a click.
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return true
                    }

                    override fun onLongPress(e: MotionEvent) {
                        // The long press is reported through the detector callback, using the
                        // child under the press point.
                        val child = recyclerView.findChildViewUnder(e.x, e.y)
                        if (child != null && listener != null) {
                            listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child))
                        }
                    }
                })
        }

        /**
         * Always returns false, so the RecyclerView still scrolls and its children still get
         * touches. The detector only sees events that land on a child. The position can be
         * RecyclerView.NO_POSITION for a child no longer bound to the adapter.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            val child = rv.findChildViewUnder(e.x, e.y)
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child))
            }
            return false
        }
    }
}
