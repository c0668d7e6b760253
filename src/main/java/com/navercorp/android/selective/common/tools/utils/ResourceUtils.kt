/*
 * Resource helpers that resolve colors, strings, dimensions and asset files through one
 * application context, plus dp and px conversions. The conversions use the system display density
 * rather than that context.
 */
package com.navercorp.android.selective.common.tools.utils

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.navercorp.android.selective.common.configs.CommonManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.jvm.JvmStatic

object ResourceUtils {
    /**
     * Read once, when the object is first used, so later changes to CommonManager.context are not
     * seen here.
     */
    private val context = CommonManager.context

    @JvmStatic
    fun dpToPxFloat(dp: Int): Float {
        // Example: with density 2.75, 10 dp gives 27.5f with no rounding.
        return dp.toFloat() * Resources.getSystem().displayMetrics.density
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int {
        // toInt truncates, so 10.5 dp at density 2.75 (28.875) gives 28.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    @JvmStatic
    fun dpToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun pxToDp(px: Int): Int {
        // Also truncates: 100 px at density 2.75 (36.36) gives 36.
        return (px / Resources.getSystem().displayMetrics.density).toInt()
    }

    fun getColor(@ColorRes resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }

    @JvmStatic
    fun getString(@StringRes resId: Int): String {
        // A resId of 0 returns an empty string instead of being looked up.
        return if (resId == 0) "" else context.getString(resId)
    }

    @JvmStatic
    fun getString(@StringRes resId: Int, vararg formatArgs: Any?): String {
        return context.getString(resId, *formatArgs)
    }

    fun getDimensionPixelOffset(@DimenRes dimenResID: Int): Int {
        return context.resources.getDimensionPixelOffset(dimenResID)
    }

    fun getDimensionPixelSize(@DimenRes dimenResID: Int): Int {
        return context.resources.getDimensionPixelSize(dimenResID)
    }

    /**
     * Copies the asset into the cache directory on first request, and a file that already exists
     * is returned as is. If the copy fails, the partial file is deleted before the exception is
     * rethrown, so the next call tries again.
     */
    @Throws(IOException::class)
    fun getFileFromAssets(fileName: String): File {
        val resultFile = File(context.cacheDir, fileName)
        if (!resultFile.exists()) {
            try {
                FileOutputStream(resultFile).use {
                    context.assets.open(fileName).use { src ->
                        src.copyTo(it)
                    }
                }
            } catch (e: Exception) {
                resultFile.delete()
                throw e
            }
        }
        return resultFile
    }
}
