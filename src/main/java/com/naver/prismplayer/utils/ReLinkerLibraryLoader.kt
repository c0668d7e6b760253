/*
 * Implements AppChecker by loading a native library through ReLinker, so a successful load counts
 * as availability. The force and recursively options are applied to every load. Any Throwable is
 * logged and turns into false.
 */
package com.naver.prismplayer.utils

import android.content.Context
import com.getkeepsafe.relinker.ReLinker
import com.naver.prismplayer.logger.Logger

internal class ReLinkerLibraryLoader : AppChecker {
    override val name = "ReLinkerLibraryLoader"

    override fun isAvailable(context: Context, libraryName: String): Boolean {
        logMessage("[load] called. `$libraryName`")
        return try {
            // ReLinker's own log lines are routed through logMessage.
            ReLinker.log { message ->
                logMessage(message)
            }
                .force()
                .recursively()
                .loadLibrary(context, libraryName)

            Logger.info(TAG, "[load] success. `$libraryName`")

            return true;
        } catch (t: Throwable) {
            Logger.warn(TAG, "[load] failure. `$libraryName` ${t.message}")
            false
        }
    }

    companion object {
        private const val TAG = "ReLinkerLibraryLoader"
        private fun logMessage(message: String) {
            Logger.error(TAG, message)
        }
    }
}
