// Draws, under a row that ItemTouchHelper is swiping, the background colour, icon and label of the swiped side.
package at.apa.pdfwlclient.lensing.archive.swipe

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeActionDecorator(
    private val canvas: Canvas,
    private val recyclerView: RecyclerView,
    private val viewHolder: RecyclerView.ViewHolder,
    private val dX: Float,
    private val actionState: Int
) {
    /**
     * A swipe to the right (dX > 0) uncovers the row's left edge and draws the "right" arguments there;
     * a swipe to the left draws the "left" arguments at the right edge. Nothing is drawn when not swiping.
     */
    fun decorate(
        @ColorInt rightBackgroundColor: Int,
        @ColorInt leftBackgroundColor: Int,
        @DrawableRes rightIcon: Int,
        @DrawableRes leftIcon: Int,
        @ColorInt rightIconTint: Int,
        @ColorInt leftIconTint: Int,
        rightLabel: String,
        leftLabel: String,
        @ColorInt rightLabelColor: Int,
        @ColorInt leftLabelColor: Int
    ) {
        // dX of 0 means the row is at rest with nothing uncovered. Drag and idle states draw
        // nothing.
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE || dX == 0f) return
        val item = viewHolder.itemView
        val right = dX > 0
        val metrics = recyclerView.resources.displayMetrics
        // Sizes are in dp. At a density of 3.0 the margin is 48 px and the icon 72 px.
        val margin = (16 * metrics.density).toInt()
        val iconSize = (24 * metrics.density).toInt()

        // The clip keeps colour, icon and label inside the uncovered strip. Restore at the end
        // undoes it for later drawing.
        canvas.save()
        // A left swipe has a negative dX, so dX = -120 clips to the row's last 120 px.
        if (right) canvas.clipRect(item.left, item.top, item.left + dX.toInt(), item.bottom)
        else canvas.clipRect(item.right + dX.toInt(), item.top, item.right, item.bottom)
        canvas.drawColor(if (right) rightBackgroundColor else leftBackgroundColor)

        // The icon sits at the uncovered edge, the label beside it towards the row's middle.
        val iconLeft = if (right) item.left + margin else item.right - margin - iconSize
        // Centred vertically: a 200 px row with a 72 px icon puts the icon 64 px below the top.
        val iconTop = item.top + (item.height - iconSize) / 2
        // mutate() gives this drawable its own state, so the tint does not reach other users of
        // the same resource. A null drawable draws no icon.
        ContextCompat.getDrawable(recyclerView.context, if (right) rightIcon else leftIcon)?.mutate()?.let { icon ->
            icon.setTint(if (right) rightIconTint else leftIconTint)
            icon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize)
            icon.draw(canvas)
        }

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (right) rightLabelColor else leftLabelColor
            // scaledDensity also follows the user's font size setting.
            textSize = 14 * metrics.scaledDensity
            typeface = Typeface.DEFAULT_BOLD
        }
        val label = if (right) rightLabel else leftLabel
        // On the left-side label, the text ends half a margin before the icon, so its width is
        // measured to find where it starts.
        val textX = if (right) (iconLeft + iconSize + margin / 2).toFloat()
                    else iconLeft - margin / 2 - paint.measureText(label)
        // Ascent is negative. With ascent -30 and descent 8, the baseline sits 11 px below the
        // middle, which centres the text.
        val textY = item.top + item.height / 2f - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(label, textX, textY, paint)
        canvas.restore()
    }
}
