/*
 * Collects app and device properties in a map and renders them as a query-style string of
 * key=value pairs joined by '&'. The constructor fills six keys from its arguments and
 * android.os.Build. putSDKVersion adds or replaces the seventh key. Pairs come out in HashMap
 * iteration order, not insertion order.
 */
package com.navercorp.vtech.broadcast.publisher;

import android.os.Build;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class RTMPMetaInfo {

    private static final String KEY_OS_TYPE = "osType";
    private static final String KEY_APP_NAME = "appName";
    private static final String KEY_APP_VERSION = "appVersion";
    private static final String KEY_SDK_VERSION = "sdkVersion";
    private static final String KEY_OS_VERSION = "osVersion";
    private static final String KEY_BRAND = "brand";
    private static final String KEY_MODEL = "model";

    /**
     * A HashMap, so putting an existing key replaces its value; a second putSDKVersion call
     * overwrites the first.
     */
    private final Map<String, String> mMapProperties = new HashMap<>();

    public RTMPMetaInfo(String appName, String appVersion) {
        mMapProperties.put(KEY_OS_TYPE, "Android");
        mMapProperties.put(KEY_APP_NAME, appName);
        mMapProperties.put(KEY_APP_VERSION, appVersion);
        mMapProperties.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
        mMapProperties.put(KEY_BRAND, Build.BRAND);
        mMapProperties.put(KEY_MODEL, Build.MODEL);
    }

    public void putSDKVersion(String sdkVersion) {
        mMapProperties.put(KEY_SDK_VERSION, sdkVersion);
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder result = new StringBuilder();

        for (Map.Entry<String, String> entry : mMapProperties.entrySet()) {
            result.append(entry.getKey());
            result.append('=');
            result.append(entry.getValue());
            result.append('&');
        }

        // Drops the trailing '&' left by the loop, e.g. "osType=Android&" becomes
        // "osType=Android". The constructor always stores six keys, so the builder is never empty
        // here.
        result.deleteCharAt(result.length() - 1);

        return result.toString();
    }
}
