package com.naver.prismplayer.analytics

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PlayerFocus

/**
 * Follows the player focus for the playback logs (PrismPlayerInstaller registers it): the
 * priority that holds the focus now and how often a focus was acquired since start.
 */
object PlaybackAnalytics : PlayerFocus.FocusObserver {
    private const val TAG = "PlaybackAnalytics"

    /** The priority holding the focus, or null while none does. */
    @Volatile
    var focusedPriority: Int? = null
        private set

    @Volatile
    var acquiredCount: Int = 0
        private set

    override fun onFocusAcquired(priority: Int) {
        focusedPriority = priority
        acquiredCount++
        Logger.verbose(TAG, "focus acquired: priority=$priority (count=$acquiredCount)")
    }

    override fun onFocusReleased(priority: Int) {
        if (focusedPriority == priority) {
            focusedPriority = null
        }
        Logger.verbose(TAG, "focus released: priority=$priority")
    }

    override fun onPriorityChanged(oldPriority: Int, newPriority: Int) {
        focusedPriority = newPriority
        Logger.verbose(TAG, "focus moved: $oldPriority -> $newPriority")
    }
}
