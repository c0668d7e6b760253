/*
 * Static helpers reading carrier name and country from TelephonyManager, the default locale's
 * language, and root status from one shared RootChecker. Each telephony helper returns Unknown
 * when the service is absent.
 */
package com.naver.nelo.sdk.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceUtils {

    /**
     * One checker instance is shared by all isRooted calls.
     */
    private static RootChecker rootChecker = new RootChecker();

    public static String getCarrierName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService can return null; returning Unknown avoids a NullPointerException.
        if (manager == null) {
            return "Unknown";
        }
        return NeloStringUtils.orDefault(manager.getNetworkOperatorName(), "Unknown");
    }

    public static String getCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "Unknown";
        }

        // The network country ISO is preferred; the locale country, itself defaulted to Unknown,
        // is passed in as its fallback.
        return NeloStringUtils.orDefault(
                manager.getNetworkCountryIso(),
                NeloStringUtils.orDefault(Locale.getDefault().getCountry(), "Unknown")
        );
    }

    public static String getLanguage() {
        return NeloStringUtils.orDefault(Locale.getDefault().getLanguage(), "Unknown");
    }

    public static boolean isRooted() {
        return rootChecker.isRooted();
    }
}
