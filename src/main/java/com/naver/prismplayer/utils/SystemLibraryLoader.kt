/*
 * Reports a native library as available only when System.loadLibrary succeeds; any failure, link
 * errors included, is logged and becomes false instead of being thrown.
 */
package com.naver.prismplayer.utils

import android.content.Context
import com.naver.prismplayer.logger.Logger

class SystemLibraryLoader : AppChecker {

    override val name: String
        get() = TAG

    companion object {

        private const val TAG = "SystemLibraryLoader"
    }

    override fun isAvailable(context: Context, libraryName: String): Boolean {
        Logger.debug(TAG, "[load] called.`$libraryName`")
        val result = kotlin.runCatching {
            System.loadLibrary(libraryName)
            Logger.info(TAG, "[load] success. `$libraryName`")
        }.onFailure {
            Logger.warn(TAG, "[load] failure. `$libraryName` ${it.message}")
        }
        return result.isSuccess
    }
}
