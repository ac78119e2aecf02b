/*
 * Lists bookmarked live news in a RecyclerView fed by the bookmarked flow of
 * LiveNewsBookmarksViewModel, one column on phones and two otherwise. A null or empty list hides
 * the RecyclerView and shows a no-bookmarks text instead. Tapping an item opens
 * LiveNewsBookmarksArticlesActivity with the tapped position and the item's guid, which that
 * screen uses to pick its starting page.
 */
package at.apa.pdfwlclient.lensing.bookmarks

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.lensing.di.LensingComponentHolder
import at.apa.pdfwlclient.lensing.liveNews.LiveNews
import com.velrotor.reader.base.BaseKtActivity
import de.herternerallgemeine.areader.R

class LiveNewsBookmarksActivity: BaseKtActivity(), LiveNewsAdapter.OnItemClickListener{
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LiveNewsAdapter
    private lateinit var tvNoBookmarks: TextView

    /**
     * Resolved on first access, which is inside onCreate, once the activity exists.
     */
    private val liveNewsBookmarksViewModel: LiveNewsBookmarksViewModel by lazy {
        getViewModel(LiveNewsBookmarksViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks)

        recyclerView = findViewById(R.id.rv_bookmarks)
        tvNoBookmarks = findViewById(R.id.tv_empty_bookmarks_list)

        adapter = LiveNewsAdapter(this)
        recyclerView.adapter = adapter

        // is_phone is a boolean resource, so the layout choice follows the resource qualifiers of
        // the current configuration.
        if (resources.getBoolean(R.bool.is_phone)) {
            recyclerView.layoutManager = LinearLayoutManager(this)
        } else {
            recyclerView.layoutManager = GridLayoutManager(this, 2)
        }

        liveNewsBookmarksViewModel.liveNews.observe(this, Observer<List<LiveNews>> {
            // isNullOrEmpty covers a null value as well as an empty list; on that branch nothing
            // is submitted, so the adapter keeps its last list while the empty text shows.
            if (!it.isNullOrEmpty()){
                recyclerView.visibility = View.VISIBLE
                tvNoBookmarks.visibility = View.GONE
                adapter.submitList(it)
            } else {
                recyclerView.visibility = View.GONE
                tvNoBookmarks.visibility = View.VISIBLE
            }
        })
    }

    override fun onResume() {
        super.onResume()
        liveNewsBookmarksViewModel.liveNews.observe(this, Observer<List<LiveNews>> {
            if (!it.isNullOrEmpty()){
                recyclerView.visibility = View.VISIBLE
                tvNoBookmarks.visibility = View.GONE
                adapter.submitList(it)
            } else {
                recyclerView.visibility = View.GONE
                tvNoBookmarks.visibility = View.VISIBLE
            }
        })
    }

    override fun injectDependencies() {
        LensingComponentHolder.getComponent(application).inject(this)
    }

    /**
     * The guid is passed with the position so the pager screen can find the same article by guid
     * even if the list order has changed since the tap.
     */
    override fun onItemClick(position: Int, item: LiveNews) {
        val intent = Intent(this, LiveNewsBookmarksArticlesActivity::class.java)
        intent.putExtra("position", position)
        intent.putExtra("guid", item.guid)
        startActivity(intent)
    }
}
