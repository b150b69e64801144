/*
 * Reports whether the active network claims internet capability. The result is false when the
 * ConnectivityManager, the active network or its capabilities are missing. It is true only if
 * NET_CAPABILITY_INTERNET is present; whether the connection is validated is not checked.
 */
package com.meizu.flyme.policy.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = null;
        if (connectivityManager != null) {
            network = connectivityManager.getActiveNetwork();
        }

        boolean availNetwork = false;
        // connectivityManager cannot be null here, since network is only assigned inside the null
        // check above.
        if (network != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities != null) {
                boolean hasConnectivity =
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                if (hasConnectivity) {
                    availNetwork = true;
                }
            }
        }

        return availNetwork;
    }
}
