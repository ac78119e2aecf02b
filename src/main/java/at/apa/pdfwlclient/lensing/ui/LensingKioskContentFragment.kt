/*
 * Adds a flip button to the kiosk content menu and, when it is tapped, records a tracking event
 * and calls flipToWeb on the hosting activity. The options menu is only requested after teasers
 * load, so the button appears then and not before.
 */
package at.apa.pdfwlclient.lensing.ui

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import at.apa.pdfwlclient.lensing.LensingKiosk

import com.velrotor.reader.base.model.Teaser
import com.velrotor.reader.base.tracking.TrackingUtilities
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment

import de.herternerallgemeine.areader.R

class LensingKioskContentFragment : KioskContentFragment() {

    lateinit var flipMenuItem: MenuItem
    private var viewCache: HashMap<*, *>? = null

    fun trackFlipButton(navigationItem: String) {
        // Sends the tap time in milliseconds with the navigation label.
        TrackingUtilities.trackEvent("Flip Button", navigationItem, System.currentTimeMillis())
    }

    override fun onTeasersLoaded(teasers: List<Teaser?>?) {
        super.onTeasersLoaded(teasers)
        // Enabling the options menu here ties the flip button's appearance to the first teaser
        // load.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates only into a menu with no visible items, so a rebuilt menu does not get the item
        // twice.
        if (!menu.hasVisibleItems()) {
            inflater.inflate(R.menu.flip_menu, menu)
        }
        // Set here; the action view's click listener reads this field later.
        flipMenuItem = menu.findItem(R.id.menu_flip)
        val actionView = flipMenuItem.actionView
        val image = actionView.findViewById<ImageView>(R.id.flip_button_vector)
        image.setImageResource(R.drawable.ic_cs_live_flip)

        val text = actionView.findViewById<TextView>(R.id.flip_button_text)
        text.text = "Web"
        // The custom action view swallows the menu click, so forward it manually
        actionView.setOnClickListener { onOptionsItemSelected(flipMenuItem) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the flip item is consumed with true; any other item returns false.
        return if (item.itemId == R.id.menu_flip) {
            trackFlipButton("FlipToWeb")
            val activity = activity
            // If the fragment is detached or hosted elsewhere, only the tracking event happens.
            if (activity is LensingKiosk) {
                activity.flipToWeb()
            }
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * Builds the fragment with the given arguments bundle.
         */
        fun newInstance(args: Bundle): KioskContentFragment {
            val lensingKioskContentFragment = LensingKioskContentFragment()
            lensingKioskContentFragment.arguments = args
            return lensingKioskContentFragment
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
