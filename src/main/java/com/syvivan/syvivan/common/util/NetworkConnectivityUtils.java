/*
 * Answers whether the currently active network is connected, using ConnectivityManager's active
 * network info.
 */
package com.syvivan.syvivan.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkConnectivityUtils {

    private NetworkConnectivityUtils() {
    }

    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The system service may be unavailable, and that is treated as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, such as in airplane mode, also counts as not connected.
        return info != null && info.isConnected();
    }
}
