/*
 * Reports whether the device has an active network that is connected, asking the connectivity
 * service of the application context.
 */
package com.velrotor.reader.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrotor.reader.Application;

/**
 * Network state.
 */
public final class NetworksUtility {
    private NetworksUtility() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) Application.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the absence of any active network both count as
        // offline.
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        return network != null && network.isConnected();
    }
}
