package com.naver.prismplayer.utils

import android.content.Context
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer

/**
 * Utility class to help you load native libraries in this application.
 *
 *  * Without using this utility
 *  * ```
 * System.loadLibrary("libname");
 * ```
 *
 *  * Using this utility
 *  * ```
 * Linker.loadLibrary("libname", context);
 * ```
 *
 */
object Linker {
    private const val TAG = "Linker"

    private val loaders: List<AppChecker> by lazy {
        listOf(
            ReLinkerLibraryLoader(),
            SystemLibraryLoader(),
            MappedLibraryLoader()
        ).also {
            Logger.error(TAG, "loaders: ${it.joinToString(prefix = "[", postfix = "]") { it.name }}")
        }
    }

    /**
     * Loads a given native library by trying each loader in turn.
     * Without a [context], the application context of the player is used.
     *
     * @param libraryName the name of the library to load
     * @return true if one of the loaders succeeded
     */
    @JvmStatic
    @JvmOverloads
    fun loadLibrary(
        libraryName: String,
        context: Context? = null
    ): Boolean {
        // Without a context, this depends on PrismPlayer.requireConfig supplying the application.
        val ctx = context ?: PrismPlayer.requireConfig.application.applicationContext

        // Loaders are tried in list order. The first one whose isAvailable returns true stops the
        // search, and false means every loader declined.
        loaders.forEach {
            if (it.isAvailable(ctx, libraryName)) {
                return true
            }
        }
        return false
    }
}
