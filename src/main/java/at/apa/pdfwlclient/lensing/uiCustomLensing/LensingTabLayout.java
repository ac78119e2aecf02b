package at.apa.pdfwlclient.lensing.uiCustomLensing;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrotor.reader.ui.kioskcontent.KioskFragmentAdapter;

import androidx.core.view.ViewCompat;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, add it to your view hierarchy and call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The indicator colors can be customized via {@link #setSelectedIndicatorColors(int...)}.
 */
public class LensingTabLayout extends HorizontalScrollView {

    private final LensingTabStrip tabStrip;
    private ViewPager viewPager;

    private int tabLayoutResId;
    private int tabTitleResId;

    private OnPageOffsetListener pageOffsetListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;
    private FragmentStatePagerAdapter pagerAdapter;
    private int titleOffset;

    private boolean distributeEvenly;

    private SparseArray<String> contentDescriptions = new SparseArray<>();

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content
     * (number of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Clears old tabs first so a repeated call does not append duplicates. A null pager leaves
        // the strip empty.
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already on the pager. A caller's own listener is
            // forwarded through onPageChangeListener instead.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            // Scrolls again once attached, because tab positions are only known after layout.
            scrollToTabWithOffset(viewPager.getCurrentItem(), 0);
        }
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Set the custom {@link ViewPager.OnPageChangeListener} to be used.
     *
     * @param listener the custom listener
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        onPageChangeListener = listener;
    }

    public void setPageOffsetListener(OnPageOffsetListener listener) {
        pageOffsetListener = listener;
    }

    /**
     * Set the colors to be used for indicating the selected tab and specified positions.
     *
     * @param colors an array of colors to be used for selected tab or the indicating the positions.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Create a default view to be used for tabs. This is used if no custom tab layout is set.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);

        // 16 dp, e.g. density 2.0 gives 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    public LensingTabLayout(Context context) {
        this(context, null);
    }

    public LensingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LensingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24 dp, e.g. density 3.0 gives 72 px kept visible before a non-first tab.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        // The strip holds a reference back to this layout so its onDraw can scroll a tab that runs
        // past the right edge into view.
        tabStrip = new LensingTabStrip(context, null, this);

        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        // The adapter must be set, and its count is read on every pass.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTitleView = tabView.findViewById(tabTitleResId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // A custom layout must either contain tabTitleResId or be a TextView itself, because
            // the title is set unconditionally below.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            if (distributeEvenly) {
                // Zero width with weight 1 splits the space equally, but only if the view keeps
                // these params, which happens in the else branch below.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = contentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            int screenWidth = getResources().getDisplayMetrics().widthPixels;

            // Screen width split by tab count, e.g. 1080 / 4 = 270. A count above the screen width
            // makes width 0, and the modulo below then throws.
            int width = screenWidth / adapter.getCount();

            // Fixed width only when the leftover pixels are even. For example, 1080 % 270 = 0
            // gives 270 px tabs. 1081 with 4 tabs leaves 1, so the view keeps its own params.
            if ((screenWidth % width % 2) == 0) {
                tabStrip.addView(tabView, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                tabStrip.addView(tabView);
            }

            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    /**
     * Method to scroll tabLayout to a tab offseted by the title offset.
     *
     * @param position
     * @param positionOffset
     */
    private void scrollToTabWithOffset(int position, int positionOffset) {
        final int tabCount = tabStrip.getChildCount();

        if (tabCount == 0 || position < 0 || position >= tabCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(position);
        if (selectedChild != null) {
            int left = selectedChild.getLeft() + positionOffset;

            // The first tab at rest scrolls flush to the start. Any other case keeps titleOffset
            // of room on the left, e.g. left 300 with offset 72 scrolls to 228.
            if (position > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                left -= titleOffset;
            }

            scrollTo(left, 0);
        }
    }

    /**
     * Method to scroll tabLayout exact to a given tabstrip position
     *
     * @param position
     */
    public void scrollToTab(int position) {
        // Ignored while the view is detached from a window.
        if (this.getWindowToken() != null) {
            if (ViewCompat.isLaidOut(this)) {
                scrollTo(getTabScrollX(position, 0.0f), 0);
            }
        }
    }

    /**
     * Returns the scrollX that centres the tab. position must be a valid child index.
     */
    private int getTabScrollX(int position, float positionOffset) {

        View selectedChild = tabStrip.getChildAt(position);
        View nextChild = position + 1 < tabStrip.getChildCount() ? tabStrip.getChildAt(position + 1) : null;
        int selectedWidth = selectedChild != null ? selectedChild.getWidth() : 0;
        int nextWidth = nextChild != null ? nextChild.getWidth() : 0;
        // Example: left 400, widths 200 and 300, offset 0.5, view 1080 gives 400 + 125 + 100 - 540
        // = 85.
        return selectedChild.getLeft() + (int) ((selectedWidth + nextWidth) * positionOffset * 0.5f) + selectedChild.getWidth() / 2 - getWidth() / 2;
    }

    /**
     * Interface that allows objects to receive additional offset position data that does not change the ViewPager.
     */
    public interface OnPageOffsetListener {
        /**
         * Receives the current page offset while on the first page, otherwise 1.
         */
        void onPageOffset(float pageOffset);
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = tabStrip.getChildCount();

            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            View selectedChild = tabStrip.getChildAt(position);
            // Fraction of the current tab's width, e.g. 0.25 of 200 px is 50 px.
            int extraOffset = (selectedChild != null) ? (int) (positionOffset * selectedChild.getWidth()) : 0;

            scrollToTabWithOffset(position, extraOffset);

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
            // Reports the live 0..1 offset only while on page 0, and 1 from any later page.
            if (pageOffsetListener != null) {
                if (position == 0) {
                    pageOffsetListener.onPageOffset(positionOffset);
                } else {
                    pageOffsetListener.onPageOffset(1.0f);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only snaps when idle. During a drag or settle, onPageScrolled already keeps the
            // strip in step.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTabWithOffset(position, 0);
            }

            // Leaves exactly one tab selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }

            if (pagerAdapter != null && pagerAdapter instanceof KioskFragmentAdapter) {
                ((KioskFragmentAdapter) pagerAdapter).setCurrentItem(position);
                ((KioskFragmentAdapter) pagerAdapter).refreshCurrentItem();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Stored before forwarding, so onPageSelected sees the newest state.
            scrollState = state;

            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }

            if (pagerAdapter != null && state == ViewPager.SCROLL_STATE_DRAGGING && pagerAdapter instanceof KioskFragmentAdapter) {
                ((KioskFragmentAdapter) pagerAdapter).onDragStart();
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Matches by identity. A view that is not a strip child does nothing.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }
}
