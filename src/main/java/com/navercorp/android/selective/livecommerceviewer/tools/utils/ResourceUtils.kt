/*
 * Resolves app resources through the application context held by ShoppingLiveViewerSdkManager,
 * fetching that context anew on every call. When no context is available, each getter returns a
 * neutral value: an empty string or array, or 0. getString and getDimension only delegate to their
 * counterparts.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.content.res.Resources
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.IntegerRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager

object ResourceUtils {

    @JvmStatic
    fun getFormattedString(@StringRes resId: Int, vararg formatArgs: Any): String {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.run {
            getString(resId, *formatArgs)
        } ?: ""
    }

    @JvmStatic
    fun getIntegerResource(@IntegerRes resId: Int): Int {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.run {
            try {
                // A missing integer resource also yields 0, so callers cannot tell it apart from a
                // missing context, and no other getter here catches lookup failures.
                resources.getInteger(resId)
            } catch (e: Resources.NotFoundException) {
                0
            }
        } ?: 0
    }

    @JvmStatic
    fun getStringResource(@StringRes resId: Int): String {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.run {
            // Resource id 0 yields an empty string without a lookup, and this return exits the
            // function directly from run.
            return if (resId != 0) getString(resId) else ""
        } ?: ""
    }

    @JvmStatic
    fun getStringArrayResource(@ArrayRes resId: Int): Array<String> {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.run {
            resources.getStringArray(resId)
        } ?: arrayOf()
    }

    fun getColor(@ColorRes resId: Int): Int {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.run {
            // The 0 fallback is a fully transparent color value.
            ContextCompat.getColor(this, resId)
        } ?: 0
    }

    fun getDimensionPixelOffset(@DimenRes dimenResID: Int): Int {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.run {
            // The offset truncates the scaled value, whereas getDimensionPixelSize rounds it and
            // keeps any nonzero size at least 1 px.
            resources.getDimensionPixelOffset(dimenResID)
        } ?: 0
    }

    fun getDimensionPixelSize(@DimenRes dimenResID: Int): Int {
        return ShoppingLiveViewerSdkManager.getApplicationContext()?.run {
            resources.getDimensionPixelSize(dimenResID)
        } ?: 0
    }

    /** Same as [getStringResource]. */
    @JvmStatic
    fun getString(@StringRes resId: Int): String = getStringResource(resId)

    /** Pixel size of a dimension resource (as [getDimensionPixelSize]); 0 without a context. */
    fun getDimension(@DimenRes dimenResID: Int): Int = getDimensionPixelSize(dimenResID)
}
