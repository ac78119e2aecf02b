package at.apa.pdfwlclient.lensing.liveNewsCategoryFeature

import android.content.Context

/**
 * The screen's width in pixels, which the category dialogs bucket at 320, 480, 720 and 1080.
 */
object ScreenWidthHelper {
    /**
     * Pixels in the current orientation, so the value changes on rotation.
     */
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
