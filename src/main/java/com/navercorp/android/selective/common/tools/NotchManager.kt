package com.navercorp.android.selective.common.tools

import android.view.View
import android.view.WindowInsets

/**
 * A utility class for managing and detecting notches on devices, particularly useful for
 * handling UI layout adjustments in response to device form factor variations.
 * This class is primarily focused on detecting the notch on devices running Android 9 (Pie) or higher.
 */
object NotchManager {
    private var notchHeight = 0

    fun init(decorView: View?) {
        if (AndroidVersion.isPieOrHigher && decorView != null) {
            // Deferred with post because rootWindowInsets is null until the view is attached.
            // Until this runs, or below Pie, isNotchDevice() reports false.
            decorView.post {
                val windowInsets: WindowInsets? = decorView.rootWindowInsets
                val displayCutout = windowInsets?.displayCutout
                notchHeight = displayCutout?.safeInsetTop ?: 0
            }
        }
    }

    fun isNotchDevice(): Boolean {
        return (notchHeight != 0)
    }
}
