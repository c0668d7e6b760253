package com.navercorp.android.selective.common.tools.utils

import android.graphics.Point
import com.navercorp.android.selective.common.configs.CommonManager

/**
 * Screen sizes in pixels, read from CommonManager's context at each call.
 */
object LayoutUtils {
    /**
     * WXGA is 1280 x 800: a screen whose shorter side is wider than 800 px is over it.
     */
    private const val WXGA_SHORT_SIDE_PX = 800

    @JvmStatic
    fun getScreenWidth(): Int = CommonManager.context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(): Int = CommonManager.context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenSize(): Point = Point(getScreenWidth(), getScreenHeight())

    @JvmStatic
    fun isOverWXGA(): Boolean = minOf(getScreenWidth(), getScreenHeight()) > WXGA_SHORT_SIDE_PX

    /**
     * 0 when the platform has no status_bar_height dimension.
     */
    @JvmStatic
    fun getStatusBarHeight(): Int = getPlatformDimension("status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(): Int = getPlatformDimension("navigation_bar_height")

    private fun getPlatformDimension(name: String): Int {
        val resources = CommonManager.context.resources
        val resourceId = resources.getIdentifier(name, "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
}
