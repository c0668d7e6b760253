/*
 * Decides on each background, foreground, player-state and timeline callback whether to put the
 * player into deep pause, by re-checking one condition built from the current snippet and the app
 * lifecycle. All callbacks share the state field and the disposables container. The container
 * holds the one pending timer that moves DOZE to SLEEP, and every path back to AWAKE clears it to
 * cancel that timer. onInit must run first, or the actions have no player to reach.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.Lifecycle
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.scheduler.Schedulers
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

/**
 * Sends the "DEEP_PAUSE" action to the player while a live, non-ad content stays paused in background.
 *
 * AWAKE
 *    |  app lifecycle -> background (LIVE && PAUSED && not ad)
 *    v
 * DOZE
 *    |  after [delayMs] milliseconds
 *    v
 * SLEEP -> send "DEEP_PAUSE" = true
 *
 * DOZE / SLEEP
 *    |  app lifecycle -> foreground or not LIVE or not PAUSED or ad
 *    |  (leaving SLEEP sends "DEEP_PAUSE" = false)
 *    v
 * AWAKE
 */
class LiveDeepPauseHelper(
    private val delayMs: Long = DEFAULT_DELAY_MS
) : AnalyticsListener {

    private enum class State { AWAKE, DOZE, SLEEP }

    /**
     * The weak reference does not keep the player alive; once it is collected or reset, every
     * sendAction call is skipped.
     */
    private var playerRef: WeakReference<PrismPlayer>? = null
    private var state: State = State.AWAKE
    private val disposables = CompositeDisposable()

    private val player get() = playerRef?.get()

    override fun onInit(eventSnippet: EventSnippet, player: PrismPlayer) {
        playerRef = WeakReference(player)
    }

    /**
     * Returns to AWAKE without sending "DEEP_PAUSE" = false, even if the state was SLEEP.
     */
    override fun onReset(eventSnippet: EventSnippet) {
        playerRef = null
        disposables.clear()
        state = State.AWAKE
    }

    private fun evaluateState(reason: String, eventSnippet: EventSnippet) {
        val isBackgroundStatePausedNonAdOnLive =
            Lifecycle.current().isInBackground && !eventSnippet.isAd &&
                    eventSnippet.contentMedia?.isLive == true && eventSnippet.playerState == PrismPlayer.State.PAUSED

        when (state) {
            State.AWAKE -> if (isBackgroundStatePausedNonAdOnLive) {
                Logger.info(TAG, "AWAKE -> DOZE: Sleep tight!")
                state = State.DOZE
                // Only a clear() before the delay ends stops this callback from setting SLEEP.
                disposables.addDisposable(Schedulers.runDelayedMillis(delayMs) {
                    Logger.info(TAG, "DOZE -> SLEEP: Zzz...")
                    state = State.SLEEP
                    player?.sendAction("DEEP_PAUSE", true)
                })
            }
            // Clearing here cancels the pending timer, so SLEEP is never reached.
            State.DOZE -> if (!isBackgroundStatePausedNonAdOnLive) {
                Logger.info(TAG, "DOZE -> AWAKE: Wake up!")
                state = State.AWAKE
                disposables.clear()
            }
            State.SLEEP -> if (!isBackgroundStatePausedNonAdOnLive) {
                Logger.info(TAG, "SLEEP -> AWAKE: Wake up!")
                state = State.AWAKE
                disposables.clear()
                player?.sendAction("DEEP_PAUSE", false)
            }
        }
    }

    override fun onBackground(eventSnippet: EventSnippet) {
        evaluateState("onBackground", eventSnippet)
    }

    override fun onForeground(eventSnippet: EventSnippet) {
        evaluateState("onForeground", eventSnippet)
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet, state: PrismPlayer.State, e: PrismPlayerException?) {
        evaluateState("onPlayerStateChanged: $state", eventSnippet)
    }

    /**
     * Forces AWAKE before re-checking. For example, if a sleeping stream is replaced by another
     * paused live stream in the background, false is sent first, then a new DOZE timer starts.
     */
    override fun onTimelineChanged(oldEventSnippet: EventSnippet, newEventSnippet: EventSnippet) {
        disposables.clear()
        if (state == State.SLEEP) player?.sendAction("DEEP_PAUSE", false)
        state = State.AWAKE
        evaluateState("onTimelineChanged", newEventSnippet)
    }

    companion object {
        private const val TAG = "LiveDeepPauseHelper"
        /**
         * Ten seconds.
         */
        const val DEFAULT_DELAY_MS = 10_000L
    }
}
