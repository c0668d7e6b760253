/*
 * Supplies screen and system-bar sizes in pixels. Width and height are read once, when the object
 * initializes, from the SDK's application context, and bar heights are read on first use; all of
 * them then stay fixed. The methods taking a Context read that context's current configuration on
 * each call. Without an application context the cached sizes are 0.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.content.Context
import android.content.res.Configuration
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx

object LayoutUtils {

    /**
     * isTablet compares converted pixel widths, so a window 589 dp wide counts as a tablet and one
     * 588 dp wide does not.
     */
    private const val minTabletWidthDp = 589
    private const val compactWidthDp = 360

    /**
     * The reference uses the same conversion as the stored size, so a screen of exactly 800 × 1280
     * dp is not large, because the product must be strictly greater.
     */
    private const val referenceWidthDp: Int = 800
    private const val referenceHeightDp: Int = 1280
    const val defaultWidthDp = 280
    const val defaultHeightDp = 349

    /**
     * Evaluated once in the object's initializer, so later rotation or resizing does not change
     * it, and it stays 0 if no context existed then.
     */
    private val screenWidth = computeScreenWidth()
    private val screenHeight = computeScreenHeight()
    /**
     * The JvmName renames avoid a JVM signature clash between these delegated properties'
     * generated getters and the public getStatusBarHeight and getNavigationBarHeight functions.
     */
    @get:JvmName("statusBarHeightLazy")
    private val statusBarHeight by lazy { computeStatusBarHeight() }
    @get:JvmName("screenHeightWithStatusBarLazy")
    private val screenHeightWithStatusBar by lazy { screenHeight + statusBarHeight }
    @get:JvmName("navigationBarHeightLazy")
    private val navigationBarHeight by lazy { computeNavigationBarHeight() }

    /**
     * True when the stored width times height exceeds 800 × 1280 dp converted to pixels.
     */
    @JvmStatic
    val isLargeScreen: Boolean
        get() = screenWidth * screenHeight > referenceWidthDp.dpIntToPx() * referenceHeightDp.dpIntToPx()

    private fun computeScreenWidth(): Int {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.let {
            it.resources.configuration.screenWidthDp.dpIntToPx()
        } ?: 0
    }

    private fun computeScreenHeight(): Int {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.let {
            it.resources.configuration.screenHeightDp.dpIntToPx()
        } ?: 0
    }

    private fun computeStatusBarHeight(): Int {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.let {
            // getIdentifier returns 0 when the platform has no such dimension, and the check below
            // maps that case to a height of 0.
            val resID = it.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resID > 0) ResourceUtils.getDimensionPixelSize(resID) else 0
        } ?: 0
    }

    private fun computeNavigationBarHeight(): Int {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.let {
            val resourceId = it.resources.getIdentifier("navigation_bar_height", "dimen", "android")
            // This return leaves the whole function from inside let, so the elvis only applies
            // when there is no context.
            return if (resourceId > 0) it.resources.getDimensionPixelSize(resourceId) else 0
        } ?: 0
    }

    fun getScreenHeightPx(context: Context): Int {
        return context.resources.configuration.screenHeightDp.dpIntToPx()
    }

    fun getScreenWidthPx(context: Context): Int {
        return context.resources.configuration.screenWidthDp.dpIntToPx()
    }

    fun getScreenWidthDp(context: Context): Int {
        return context.resources.configuration.screenWidthDp
    }

    fun isTablet(context: Context): Boolean {
        return getScreenWidthPx(context) >= minTabletWidthDp.dpIntToPx()
    }

    fun getStatusBarHeight(): Int {
        return statusBarHeight
    }

    fun getNavigationBarHeight(): Int {
        return navigationBarHeight
    }

    fun isCompactWidth(context: Context): Boolean {
        return getScreenWidthPx(context) < compactWidthDp.dpIntToPx()
    }

    fun getScreenHeight(): Int {
        return screenHeight
    }

    /**
     * Adds the lazily read status-bar height to the height captured at initialization.
     */
    fun getScreenHeightWithStatusBar(): Int {
        return screenHeightWithStatusBar
    }

    fun getScreenWidth(): Int {
        return screenWidth
    }

    // Treated as portrait when no application context is available
    fun isPortrait(): Boolean {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.let {
            it.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        } ?: true
    }

    fun isSmallestWidthTablet(): Boolean {
        val minTabletSmallestWidthDp = 600
        // smallestScreenWidthDp does not change with orientation, so a 600 dp device reports true
        // in both orientations, while a 599 dp device reports false.
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.resources?.configuration?.smallestScreenWidthDp?.let { smallestScreenWidthDp ->
            smallestScreenWidthDp >= minTabletSmallestWidthDp
        } ?: false
    }
}
