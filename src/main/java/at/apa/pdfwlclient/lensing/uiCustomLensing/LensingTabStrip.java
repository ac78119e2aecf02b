/*
 * Linear row of tab views that paints the selection underline for LensingTabLayout. The layout
 * calls setScrollPosition as the pager moves, and onDraw uses that position and fraction to place
 * and color an indicator slid between the current and next tab, over a full-width bar and a bottom
 * border. Colors come from a custom colorizer when set, else the default one.
 */
package at.apa.pdfwlclient.lensing.uiCustomLensing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.velrotor.reader.layout.SlidingTabLayout;

import de.herternerallgemeine.areader.R;

class LensingTabStrip extends LinearLayout {

    private final Paint selectedIndicatorPaint;
    private final Paint dividerPaint;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final int bottomBorderThickness;

    private final int bottomBorderColor;

    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final DefaultTabColorizer defaultColorizer;

    private int selectedPosition;
    private float selectionOffset;

    private final LensingTabLayout tabLayout;

    LensingTabStrip(Context context, AttributeSet attrs, LensingTabLayout tabLayout) {
        super(context, attrs);
        // LinearLayout skips onDraw by default; clearing this flag lets the indicator be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        final TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // The border takes the theme's foreground color with its alpha replaced by 0x26, which is
        // 38 of 255.
        bottomBorderColor = withAlpha(outValue.data, (byte) 0x26);

        defaultColorizer = new DefaultTabColorizer();
        defaultColorizer.setColors(getResources().getColor(R.color.kiosk_tab_text_color_selected));
        // Zero times density stays 0 px, so the bottom border rectangle drawn last has zero
        // height.
        bottomBorderThickness = (int) (0f * density);

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        // 3 dp in pixels, e.g. 6 px at density 2.0.
        selectedIndicatorThickness = (int) (3 * density);

        selectedIndicatorPaint = new Paint();

        dividerPaint = new Paint();
        dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.kiosk_tab_text_color_unselected));

        this.tabLayout = tabLayout;
        
    }

    /**
     * position is the tab at the pager's left edge and positionOffset the fraction from 0 toward
     * the next tab; invalidate makes onDraw use both.
     */
    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        final SlidingTabLayout.TabColorizer tabColorizer = (this.customTabColorizer != null) ? this.customTabColorizer : this.defaultColorizer;

        // Full-width bar behind the selection indicator
        canvas.drawRect(0, height - selectedIndicatorThickness, getWidth(), height, dividerPaint);

        // Thick colored underline below the current selection
        final View selectedTitle = getChildAt(selectedPosition);
        // getChildAt returns null for an out-of-range position, so no indicator is drawn then.
        if (childCount > 0 && selectedTitle != null) {

            int selectedLeft = selectedTitle.getLeft();
            int selectedRight = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Over-scrolling
            if (tabLayout != null) {
                // When the selected tab's right edge reaches the visible right edge, the layout
                // centers that tab; e.g. width 1080, scrollX 0 and right edge 1100 trigger it.
                if (selectedRight >= tabLayout.getWidth() + tabLayout.getScrollX()) {
                    tabLayout.scrollToTab(selectedPosition);
                }
            }

            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Both edges are interpolated: current tab 0 to 200, next 200 to 400 and offset
                // 0.25 give an indicator from 50 to 250.
                selectedLeft = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * selectedLeft);
                selectedRight = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * selectedRight);
            }

            selectedIndicatorPaint.setColor(color);

            canvas.drawRect(selectedLeft, height - selectedIndicatorThickness, selectedRight, height, selectedIndicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultColorizer.setColors(colors);
        invalidate();
    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio   of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *                0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        // Channels mix separately and are truncated, and Color.rgb makes the result opaque; e.g.
        // red 255 and 0 at ratio 0.25 gives 63.75, stored as 63.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {

        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat by position: with three colors, position 4 gets colors[1].
            return colors[position % colors.length];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
