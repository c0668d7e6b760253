/*
 * Runs a one-time wipe of a cache directory, keyed on the cacheVersion preference. A stored 0
 * triggers deleteRecursively, and any value below STATE_CLEANED is then raised to it, so later
 * calls skip both steps.
 */
package com.naver.exoplayer.preloader

import com.naver.prismplayer.player.PrismPlayer
import java.io.File

internal object CacheDirCleaner {
    private const val STATE_CLEANED = 1 shl 0

    private fun clearDirIfNeeded(state: Int, cacheDir: File) {
        if (state == 0) {
            cacheDir.deleteRecursively()
        }
    }

    fun cleanupCacheDir(cacheDir: File) {
        val state = PrismPlayer.requireConfig.preference.cacheVersion
        if (state < STATE_CLEANED) {
            clearDirIfNeeded(state, cacheDir)
            PrismPlayer.requireConfig.preference.cacheVersion = STATE_CLEANED
        }
    }
}
