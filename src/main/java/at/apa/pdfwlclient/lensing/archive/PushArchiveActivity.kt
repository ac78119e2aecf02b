/*
 * Lists the push notifications held by the CleverPush SDK, newest first, and lets the user open,
 * delete or toggle the read state of each one. onCreate copies the SDK's notifications into the
 * notifications list, marks those whose ids appear in the read-id set loaded from shared
 * preferences, sorts them and hands them to the adapter; onPause writes that set back. The swipe
 * and click handlers change notifications, readIds and the adapter together by position, so the
 * list and the adapter rows must stay index-aligned. With no notifications, the list is hidden and
 * a button that opens the category dialog is shown instead.
 */
package at.apa.pdfwlclient.lensing.archive

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.edit
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.lensing.archive.swipe.SwipeActionDecorator
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleLiveNewsPushActivity
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNewsCategoryFeature.LiveNewsMycategoriesDialogFragment

import com.cleverpush.CleverPush
import com.cleverpush.Notification
import com.google.android.material.button.MaterialButton
import com.velrotor.reader.BaseActivity

import de.herternerallgemeine.areader.R

class PushArchiveActivity : BaseActivity(), NotificationAdapter.OnItemClickListener {

    private lateinit var btnShowDialog: MaterialButton
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the ids of notifications the user has read. It is loaded in onCreate and saved in
     * onPause under the same preferences file and key, so marks made in a session are stored only
     * once the activity pauses.
     */
    var readIds: MutableSet<String> = mutableSetOf()
    private lateinit var adapter: NotificationAdapter
    private lateinit var itemTouchHelper: ItemTouchHelper

    private var cleverPushInstance = CleverPush.getInstance(this)
    /**
     * Local copy of the SDK notifications, indexed the same way as the adapter positions; the
     * swipe handlers look rows up here by position.
     */
    val notifications = mutableListOf<Notification>()
    private lateinit var cleverPushNotifications: Set<Notification>

    private lateinit var rlNoPushArchive: RelativeLayout
    private lateinit var tvNoArchive: TextView

    /**
     * Called from onCreate when there is nothing to show and from the delete swipe when the last
     * row goes. It hides the list and sets the button listener on every call, so a second call
     * just replaces the listener.
     */
    fun showEmptyState() {
        val rlNoPushArchive = findViewById<RelativeLayout>(com.velrotor.reader.template.R.id.rl_no_push_archive)
        rlNoPushArchive.visibility = View.VISIBLE
        tvNoArchive.visibility = View.VISIBLE
        btnShowDialog.visibility = View.VISIBLE
        val recyclerView = findViewById<RecyclerView>(com.velrotor.reader.template.R.id.rv_push_archive)
        recyclerView.visibility = View.GONE
        btnShowDialog.setOnClickListener {
            val dialogFragment = LiveNewsMycategoriesDialogFragment()
            dialogFragment.show(supportFragmentManager, "dialog")
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_archive)

        recyclerView = findViewById(R.id.rv_push_archive)
        rlNoPushArchive = findViewById(R.id.rl_no_push_archive)
        tvNoArchive = findViewById(R.id.tv_push_archive_empty)
        btnShowDialog = findViewById(R.id.btn_pusharchive_clickhere)

        cleverPushInstance = CleverPush.getInstance(this)
        cleverPushNotifications = cleverPushInstance.notifications

        cleverPushNotifications.forEach { notification ->
            notifications.add(notification)
        }

        val pref = getSharedPreferences("PUSHARCHIVE", Context.MODE_PRIVATE)
        // The empty-set default means a first launch starts with nothing marked read. toMutableSet
        // makes a separate set, so later edits never touch the set that preferences returned.
        readIds = pref.getStringSet("PUSHARCHIVE", setOf())!!.toMutableSet()

        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        adapter = NotificationAdapter(this)
        recyclerView.adapter = adapter

        if(notifications.isEmpty()) showEmptyState()
        else{
            rlNoPushArchive.visibility = View.GONE
            tvNoArchive.visibility = View.GONE
            btnShowDialog.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE

            // Compares each notification against every stored id, ignoring case. A match only sets
            // read to true, so no notification becomes unread here.
            notifications.forEach { notification ->
                readIds.forEach { str ->
                    if (notification.id.equals(str, true))
                        notification.read = true
                }
            }

            if (notifications.size > 1)
                // Sorts newest first through CreatedAtComparator; a single entry is left as it is.
                notifications.sortWith(CreatedAtComparator())

            adapter.submitList(notifications)

            // Swipe handling is attached only in this branch, so an archive that opens empty has
            // no swipe handler.
            setupSwipeActions(this)
        }
    }

    override fun onPause() {
        super.onPause()

        val pref = getSharedPreferences("PUSHARCHIVE", Context.MODE_PRIVATE)
        pref.edit {
            putStringSet("PUSHARCHIVE", readIds)
        }
    }


    /**
     * Gets the process-wide component from LensingComponentHolder, which builds it on first use,
     * and injects this activity.
     */
    override fun injectDependencies() {
        LensingComponentHolder.getComponent(application).inject(this)
    }


    private fun setupSwipeActions(context: Context) {
        val swipeCallback =
            object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.RIGHT or ItemTouchHelper.LEFT) {

                // Draws the swipe background before super moves the row, so the row is painted on
                // top of it as it slides. The first icon and label pair changes with the read
                // state, offering the opposite state. The second pair, for delete, is the same for
                // every row.
                override fun onChildDraw(
                    c: Canvas,
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    dX: Float,
                    dY: Float,
                    actionState: Int,
                    isCurrentlyActive: Boolean
                ) {
                    val red = ContextCompat.getColor(context, R.color.red)
                    val flavorColor = ContextCompat.getColor(context, R.color.flavor_color)
                    val mainTextColor = ContextCompat.getColor(context, R.color.white)


                    val pos: Int = viewHolder.absoluteAdapterPosition
                    // During a removal animation the holder can report NO_POSITION. In that case
                    // only the default drawing runs, with no background.
                    if (pos != RecyclerView.NO_POSITION) {
                        val read = notifications[pos].read

                        if (read) {
                            SwipeActionDecorator(c, recyclerView, viewHolder, dX, actionState)
                                .decorate(
                                    flavorColor,
                                    red,
                                    R.drawable.ic_unread,
                                    R.drawable.ic_close_push,
                                    mainTextColor,
                                    mainTextColor,
                                    "UNGELESEN",
                                    "LOSCHEN",
                                    mainTextColor,
                                    mainTextColor
                                )
                        } else {
                            SwipeActionDecorator(c, recyclerView, viewHolder, dX, actionState)
                                .decorate(
                                    flavorColor,
                                    red,
                                    R.drawable.ic_read,
                                    R.drawable.ic_close_push,
                                    mainTextColor,
                                    mainTextColor,
                                    "GELESEN",
                                    "LOSCHEN",
                                    mainTextColor,
                                    mainTextColor
                                )
                        }
                    }
                    super.onChildDraw(
                        c,
                        recyclerView,
                        viewHolder,
                        dX,
                        dY,
                        actionState,
                        isCurrentlyActive
                    )
                }

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    // The drag directions are 0 in the constructor, so no move reaches here;
                    // returning false refuses any reorder.
                    return false
                }

                override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float {
                    // The row must be dragged past half its width before onSwiped runs; a shorter
                    // drag springs back.
                    return .5f
                }

                //delete, read, unread
                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                    // pos indexes both notifications and the adapter, which is why each branch
                    // updates both at the same index.
                    val pos: Int = viewHolder.adapterPosition
                    val id = notifications[pos].id
                    when (direction) {
                        //swipe left: delete
                        ItemTouchHelper.LEFT -> {

                            val notification = notifications[pos]
                            // Removes the SDK copy first, then the read-id entry, so the saved set
                            // keeps no id of a deleted notification, then the local entry and the
                            // adapter row. The notification is read before removeAt shifts later
                            // entries down by one.
                            cleverPushInstance.removeNotification(notification.id)
                            readIds.remove(notification.id)
                            notifications.removeAt(pos)
                            adapter.removeItemAt(pos)

                            if (adapter.itemCount == 0)
                                showEmptyState()

                            Log.d("PushActivity", "Removed item of id:$id")
                        }

                        //swipe right: toggle read state
                        ItemTouchHelper.RIGHT -> {
                            val notification = notifications[pos]
                            // Toggles both the flag and the id set, so the next onPause saves the
                            // new state; updateItemAt redraws the row. The log says "Read" in both
                            // directions.
                            if (notification.read) {
                                notification.read = false
                                readIds.remove(notification.id)
                                adapter.updateItemAt(pos)
                            } else {
                                notification.read = true
                                readIds.add(notification.id)
                                adapter.updateItemAt(pos)
                            }
                            Log.d("PushActivity", "Read item of id:$id")
                        }
                    }
                }
            }

        itemTouchHelper = ItemTouchHelper(swipeCallback)
        itemTouchHelper.attachToRecyclerView(recyclerView)

    }

    override fun onItemClick(position: Int, item: Notification) {
        // Marks the row read before checking the url, so a notification without a url is still
        // marked read even though nothing opens.
        item.read = true
        adapter.updateItemAt(position)

        readIds.add(item.id)

        if (item.url != null) {
            val intent = Intent(this, ArticleLiveNewsPushActivity::class.java)
            intent.putExtra("article_url", item.url)
            startActivity(intent)
        }
    }

    /**
     * Orders by createdAt descending by swapping the arguments to compareValues. For a newer b,
     * compare(a, b) is positive, so b comes first. compareValues ranks null lowest, so any null
     * createdAt sorts last.
     */
    class CreatedAtComparator : Comparator<Notification> {
        override fun compare(a: Notification, b: Notification): Int =
            compareValues(b.createdAt, a.createdAt)
    }

}
