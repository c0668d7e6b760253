package com.navercorp.android.selective.live.ui.live.overlay.util;

/**
 * String checks of the overlay code: ImageLoadUtil skips a load for a null or empty URL.
 */
public class StringUtil {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
