package com.navercorp.android.selective.live.ui.live.overlay.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to px conversions for the overlay views, by the system display density.
 */
public class DisplayUnitUtil {

    private DisplayUnitUtil() {
    }

    public static float convertDpToPxFloat(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static float convertDpToPxFloat(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int convertDpToPx(float dp) {
        return (int) convertDpToPxFloat(dp);
    }
}
