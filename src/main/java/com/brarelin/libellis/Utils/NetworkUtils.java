/*
 * Reports whether any Wi-Fi or mobile network is currently connected, by scanning every network
 * the connectivity service lists and matching type names case-insensitively.
 */
package com.brarelin.libellis.Utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean haveNetworkConnection(Context context) {
        boolean haveConnectedWifi = false;
        boolean haveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Without a connectivity service both flags stay false and the method returns false.
        // Network types other than WIFI and MOBILE never count.
        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            for (NetworkInfo netInfoCheck : netInfo) {
                if (netInfoCheck.getTypeName().equalsIgnoreCase("WIFI"))
                    if (netInfoCheck.isConnected())
                        haveConnectedWifi = true;
                if (netInfoCheck.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (netInfoCheck.isConnected())
                        haveConnectedMobile = true;
            }
        }
        return haveConnectedWifi || haveConnectedMobile;
    }
}
