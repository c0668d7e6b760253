/*
 * Sends live watching pings driven by analytics callbacks. Each callback stores the latest
 * EventSnippet. A PLAYING state starts one interval timer on the io scheduler, while any other
 * state, or release, disposes it. Each tick reads the snippet as it is at that moment, so the
 * reported quality follows the current stream. Only the first ping since onInit is flagged first.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.api.requestLiveWatchingSingle
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.HmacUri
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Tells the live's watching API (MediaApi.watching) that the viewer watches: a ping when playback
 * starts (`first`) and one every [intervalMs] while it plays, with the quality played.
 */
class LivePingSender @JvmOverloads constructor(
    private val intervalMs: Long = DEFAULT_INTERVAL_MS
) : AnalyticsListener {

    /**
     * Written by the analytics callbacks and read by ping() on an io-scheduler thread.
     */
    private var snippet: EventSnippet? = null
    private var pinging: Disposable? = null
    private var firstSent = false

    override fun onInit(eventSnippet: EventSnippet) {
        snippet = eventSnippet
        firstSent = false
    }

    override fun onPlayerStateChanged(eventSnippet: EventSnippet, state: PrismPlayer.State, error: PrismPlayerException?) {
        snippet = eventSnippet
        if (state == PrismPlayer.State.PLAYING) {
            // The null check keeps repeated PLAYING callbacks from starting a second timer. The
            // initial delay is 0, so the first ping of each run goes out at once.
            if (pinging == null) {
                pinging = Observable.interval(0, intervalMs, TimeUnit.MILLISECONDS, Schedulers.io())
                    .subscribe({ ping() }, { Logger.warn(TAG, "ping stopped", it) })
            }
        } else {
            stopPinging()
        }
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        snippet = eventSnippet
    }

    override fun onRelease(eventSnippet: EventSnippet) {
        stopPinging()
        snippet = null
    }

    private fun stopPinging() {
        pinging?.dispose()
        pinging = null
    }

    private fun ping() {
        val current = snippet ?: return
        // With no snippet, no content media or no watching API, nothing is sent. firstSent then
        // stays unchanged, so the next ping that does go out is still flagged first.
        val watching = current.contentMedia?.mediaApi?.watching ?: return
        // firstSent is cleared only in onInit, not when pinging stops. So play, pause, play sends
        // first=true once and first=false on every later ping.
        val first = !firstSent
        firstSent = true
        requestLiveWatchingSingle(
            url = HmacUri(watching.uri, watching.hmac),
            first = first,
            quality = current.currentStream?.track?.displayName.orEmpty()
        ).subscribe({}, { Logger.warn(TAG, "watching ping failed: $it") })
    }

    companion object {
        private const val TAG = "LivePingSender"
        const val DEFAULT_INTERVAL_MS = 60_000L
    }
}
