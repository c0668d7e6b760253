/*
 * Converts between dp and pixels and reads the default display's size. Every Int conversion ends
 * in dpToPx(DisplayMetrics, Float), which rounds; the Float overload keeps the exact product. The
 * top-level functions and extensions only delegate to the object, so they give the same numbers,
 * except pxToDp, which computes on its own and truncates.
 */
package com.naver.prismplayer.ui.utils

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Converts density-independent pixels to pixels (rounded) and measures the display.
 */
object DisplayUtils {
    /**
     * Adding 0.5 before truncating rounds half up for non-negative dp: at density 2.625, 10 dp
     * gives 26.25 + 0.5 = 26.75, so the result is 26.
     */
    @JvmStatic
    fun dpToPx(displayMetrics: DisplayMetrics, dp: Float): Int = (dp * displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = dpToPx(context.resources.displayMetrics, dp.toFloat())

    /**
     * Unrounded, for sizes given as floats (elevation, radii).
     */
    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Float = dp * context.resources.displayMetrics.density

    @JvmStatic
    fun dpToPixel(displayMetrics: DisplayMetrics, dp: Float): Int = dpToPx(displayMetrics, dp)

    /**
     * The real size of the default display, system bars included.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getDisplaySize(context: Context): Point {
        val point = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getRealSize(point)
        return point
    }

    /**
     * The size of the screen area an app window can use, system bars excluded.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getScreenSize(context: Context): Point {
        val point = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getSize(point)
        return point
    }
}

fun dpToPx(displayMetrics: DisplayMetrics, dp: Float): Int = DisplayUtils.dpToPx(displayMetrics, dp)

fun dpToPx(dp: Int, context: Context): Int = DisplayUtils.dpToPx(dp, context)

/**
 * Without a separate JVM name this extension compiles to dpToPx(DisplayMetrics, float), the same
 * signature as the top-level function above, and the file would not build.
 */
@JvmName("dpToPxOf")
fun DisplayMetrics.dpToPx(dp: Float): Int = DisplayUtils.dpToPx(this, dp)

/**
 * Renamed for the same reason: it clashes with the top-level dpToPx(int, Context).
 */
@JvmName("dpToPxOf")
fun Int.dpToPx(context: Context): Int = DisplayUtils.dpToPx(this, context)

fun DisplayMetrics.dp(dp: Float): Int = DisplayUtils.dpToPx(this, dp)

fun Int.dp(context: Context): Int = DisplayUtils.dpToPx(this, context)

/**
 * Truncates rather than rounds, so it is not an exact inverse of dpToPx: at density 2.625, 26 px
 * gives 9.9, so the result is 9.
 */
fun pxToDp(displayMetrics: DisplayMetrics, px: Int): Int = (px / displayMetrics.density).toInt()

fun getScreenSize(context: Context): Point = DisplayUtils.getScreenSize(context)

fun DisplayMetrics.toHeight(dp: Float): Int = DisplayUtils.dpToPx(this, dp)
