/*
 * Reads a whole asset file as text, giving an empty string when the context is null or an
 * IOException occurs, which is also logged.
 */
package com.navercorp.android.selective.common.tools.utils

import android.content.Context

import com.navercorp.android.selective.common.tools.Logger

import java.io.IOException

object AssetsUtils {
    private const val TAG = "AssetsUtils"

    fun getStringFromFile(context: Context?, path: String): String = try {
        context?.assets?.open(path)?.bufferedReader().use {
            it?.readText() ?: ""
        }
    } catch (e: IOException) {
        Logger.wWithNelo(TAG, "getStringFromFile")
        ""
    }
}
