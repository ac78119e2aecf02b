package at.apa.pdfwlclient.lensing.uiCustomLensing

import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs
import kotlin.math.max

public class LensingPageTransformer : ViewPager.PageTransformer {

    private  val MIN_SCALE = 0.65f
    private  val MIN_ALPHA = 0.3f

    public override fun transformPage(page: View, position: Float) {
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.alpha = 0f

        } else if (position <= 1) {
            // Scale shrinks linearly with distance from centre but never below MIN_SCALE, e.g.
            // position 0.2 gives 0.8, position 0.5 gives 0.65.
            page.scaleX = max(MIN_SCALE, 1 - abs(position))
            page.scaleY = max(MIN_SCALE, 1 - abs(position))
            // Alpha floors at MIN_ALPHA, so a neighbour at position 0.9 stays at 0.3.
            page.alpha = max(MIN_ALPHA, 1 - abs(position))
        } else {
            // This page is way off-screen to the right.
            page.alpha = 0f
        }
    }

}
