/*
 * Binds a PlaybackService session to the PlayerFocus chosen by focusId. Initialization registers a
 * focus observer that records the current focus and keeps this session's event listener on the
 * player only while the focus is in the foreground. On release the focus is cleared first and then
 * either moved to a priority under a delayed condition or released at once. After that the session
 * is stopped.
 */
package com.naver.prismplayer.service

import android.os.Bundle
import androidx.annotation.CallSuper
import com.naver.prismplayer.MediaObservable
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PrismPlayer

open class PlayerFocusSession(
    service: PlaybackService,
    sessionId: Int,
    val focusId: Int
) : PlaybackService.Session(service, sessionId), EventListener {

    companion object {
        private const val TAG = "PlayerFocusSession"
    }

    @CallSuper
    override fun isInitialized(): Boolean {
        Logger.error(TAG, "initialize : currentState = ${PlayerFocus.current?.player?.state}")
        // The listener is removed before onFocusChanged runs when focus is lost, and added only
        // after it runs when focus is gained.
        PlayerFocus.createWithObserver(focusId) { focus, foreground, player ->
            this.focus = focus
            if (!foreground) {
                detachListener(player)
            }
            onFocusChanged(foreground, player)
            if (foreground) {
                attachListener(player)
            }
        }
        // Always reports success, and each call registers a new observer.
        return true
    }

    open fun onFocusChanged(foreground: Boolean, player: PrismPlayer) {
    }

    @CallSuper
    protected open fun attachListener(player: PrismPlayer) {
        player.addEventListener(this)
    }

    @CallSuper
    protected open fun detachListener(player: PrismPlayer) {
        player.removeEventListener(this)
    }

    /**
     * Int.MAX_VALUE means no own priority, so onRelease falls back to the group's default
     * priority.
     */
    protected open val priority: Int
        get() = Int.MAX_VALUE

    @Deprecated("2.8.0 만료")
    protected open val primaryItem: MediaObservable? = null

    @Deprecated("2.8.0 만료")
    protected open val secondaryItem: MediaObservable? = null

    @Deprecated("2.8.0 만료")
    protected open val tertiaryItem: MediaObservable? = null

    protected val player: PrismPlayer?
        get() = focus?.player

    /**
     * This is set only by the focus observer and cleared by onRelease.
     */
    protected var focus: PlayerFocus? = null
        private set

    @CallSuper
    override fun onRelease(timeout: Long, extra: Bundle?) {
        focus?.let {
            // The field is cleared before the overload runs, so a repeated release skips focus
            // handling while stopSession still runs every time.
            focus = null
            onRelease(it, timeout, extra)
        }
        stopSession()
    }

    protected open fun onRelease(item: PlayerFocus, timeout: Long, extra: Bundle?) {
        when {
            // A positive timeout moves the focus and attaches a condition combining
            // afterDelay(timeout) with ofNullableGroup(). A timeout of zero or less releases it
            // immediately.
            timeout > 0 ->
                item.move(
                    priority.takeIf { it != Int.MAX_VALUE } ?: PlayerFocus.getPriorityOrDefault(item.groupName)
                ).setConditionBlock {
                    afterDelay(timeout).or(ofNullableGroup())
                }
            else -> item.release()
        }
    }
}
