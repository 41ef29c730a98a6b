package com.misanix.bus.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class IsMobileNetwork {

    /**
     * 0 Wi-Fi, 1 4G, 2 2G/3G, 3 none, -1 another network.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 3;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return -1;
        }
        return info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE ? 1 : 2;
    }

    /**
     * Whether the GPS provider is on.
     */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Turns GPS on without a settings screen; the kiosk holds WRITE_SECURE_SETTINGS.
     */
    public static void openGPS(Context context) {
        try {
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED, "+" + LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            L.e("IsMobileNetwork", "openGPS failed: " + e);
        }
    }
}
