/*
 * Wraps comparisons of Build.VERSION.SDK_INT with the VERSION_CODES constants, so callers can
 * guard newer platform APIs by name. Each check is true on the named release and on every later
 * one.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import android.os.Build

/**
 * Checks of the running Android version against the API levels the viewer branches on.
 */
object AndroidVersion {
    fun isAtLeastNougat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

    fun isAtLeastOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isAtLeastPie(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    fun isAtLeastR(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    fun isAtLeastTiramisu(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /**
     * This runs the same check as isAtLeastTiramisu and isAndroid13OrLater, so all three give the
     * same answer on every device.
     */
    fun isTiramisuOrLater(): Boolean = isAtLeastTiramisu()

    fun isAndroid12OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    fun isAndroid13OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    fun isAndroid14OrLater(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
}
