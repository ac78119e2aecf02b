package com.velrotor.reader.ui.kioskcontent;

/**
 * Listener type handed to the kiosk content adapter; no code in this tree calls it.
 */
public interface OnListCollapsedListener {
}
