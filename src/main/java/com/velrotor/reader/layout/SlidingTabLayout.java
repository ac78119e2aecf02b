package com.velrotor.reader.layout;

/**
 * Holds the tab colouring type that LensingTabStrip implements; no other part of a sliding tab
 * layout is used in this tree.
 */
public class SlidingTabLayout {

    public interface TabColorizer {
        /**
         * Color of the indicator under the tab at position.
         */
        int getIndicatorColor(int position);
    }
}
