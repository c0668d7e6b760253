/*
 * Collects a playback-quality AudioLog for each item and sends it when playback finishes or fails,
 * and on release and reset. onInit creates a fresh log with the ids, the init delay and the start
 * time. Each progress event refreshes position, watch time, network, quality and duration, and
 * records the first-progress delay once. sendingLog marks the log in flight so the same instance
 * is not sent twice at once. Success swaps in an empty log so the sent one is never resent;
 * failure keeps it, so the next trigger sends it again. Subclasses may extend updateLog and call
 * sendPlayQuality themselves.
 */
package com.naver.prismplayer.analytics.audio

import com.naver.prismplayer.utils.getNetworkTransport
import android.annotation.SuppressLint
import android.content.Context
import com.naver.prismplayer.AudioAnalyticsParam
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.analytics.SourceAwareAnalyticsListener
import com.naver.prismplayer.api.HttpResponse
import com.naver.prismplayer.api.audioplatform.AudioLog
import com.naver.prismplayer.api.sendAudioPlayQuality
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.NetworkTransport
import java.text.SimpleDateFormat
import java.util.Locale

open class AudioPlayQualityAnalytics @JvmOverloads constructor(
    context: Context,
    private val serviceId: String = ""
) : SourceAwareAnalyticsListener() {

    companion object {
        const val TAG = "AudioPlayQualityAnalytics"

        /**
         * One formatter is created lazily without locking and shared by every instance of this
         * class. SimpleDateFormat itself is not thread-safe.
         */
        private val ctFormatter = lazy(LazyThreadSafetyMode.NONE) {
            // Locale.US keeps the formatted digits ASCII whatever the device locale is.
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Public Property
    //////////////////////////////////////////////////////////////////////////////////
    override val sourceKey: String
        get() = apiName

    //////////////////////////////////////////////////////////////////////////////////
    // Protected Property
    //////////////////////////////////////////////////////////////////////////////////
    protected val appContext = context.applicationContext

    //////////////////////////////////////////////////////////////////////////////////
    // Private Property
    //////////////////////////////////////////////////////////////////////////////////
    private val apiName = "AudioMediaApi@PlayTime"

    //////////////////////////////////////////////////////////////////////////////////
    // Member Variable
    //////////////////////////////////////////////////////////////////////////////////
    var audioLog: AudioLog = AudioLog()
    /**
     * Wall-clock time of onInit, used as the base for both it and qit.
     */
    var startTimeMs: Long = 0
    /**
     * Compared by identity with audioLog, so only the exact instance being sent is blocked.
     */
    private var sendingLog: AudioLog? = null

    //////////////////////////////////////////////////////////////////////////////////
    // Network Type
    //////////////////////////////////////////////////////////////////////////////////
    private fun networkType(): String {
        // Evaluated on every updateLog call, so ns reflects the network at the most recent
        // progress event.
        return when (getNetworkTransport(appContext)) {
            NetworkTransport.WIFI -> {
                "2" // wifi
            }
            NetworkTransport.CELLULAR, NetworkTransport.LTE -> {
                "1" // lte
            }
            NetworkTransport.ETHERNET -> {
                "3" // ether net
            }
            else -> {
                "0"
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Private Method
    //////////////////////////////////////////////////////////////////////////////////
    private fun onSendSuccess(response: HttpResponse) {
        Logger.info(TAG, "sendAudioPlayQuality success")
        // The new instance has no serviceId or audioId until the next onInit, although later
        // progress events keep filling its other fields through updateLog.
        audioLog = AudioLog()
    }

    /**
     * audioLog is left in place, so the next FINISHED, ERROR, release or reset sends it again.
     */
    private fun onSendFailure(throwable: Throwable) {
        Logger.error(
            TAG, "sendAudioPlayQuality failure: " +
                    "message = ${throwable.message}"
        )
    }

    @SuppressLint("CheckResult")
    protected fun sendPlayQuality() {
        // Invalid logs, a log already being sent and sources without a url are dropped silently.
        if (!audioLog.isValid || audioLog === sendingLog) {
            return
        }
        // A missing url returns before sendingLog is set, so nothing is marked as in flight.
        val playUrl = url ?: return
        // Set before subscribing, so a callback that runs synchronously still clears it
        // afterwards.
        sendingLog = audioLog
        sendAudioPlayQuality(
            audioLog, playUrl, sourceType,
            AudioAnalyticsParam.fromMap(source?.callbackData),
            headers ?: emptyMap()
        ).subscribe({
            sendingLog = null
            onSendSuccess(it)
        }, {
            sendingLog = null
            onSendFailure(it)
        })
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Override Method
    //////////////////////////////////////////////////////////////////////////////////
    protected open fun updateLog(snippet: EventSnippet) {
        audioLog.st = snippet.currentPositionMs
        audioLog.wt = snippet.watchingTimeMs
        audioLog.ns = networkType()
        // Falls back to an empty string when there is no current stream or track.
        audioLog.quality = snippet.currentStream?.track?.displayName ?: ""
        // Example: if durationMs is 0 and the content metadata says 240000, then 240000 is used.
        // Negative metadata is coerced to 0, and missing metadata gives 0.
        audioLog.duration = if (snippet.durationMs > 0) {
            snippet.durationMs
        } else {
            snippet.contentMedia?.durationInMsec?.coerceAtLeast(0) ?: 0
        }
    }

    override fun onInit(snippet: EventSnippet) {
        super.onInit(snippet)
        startTimeMs = System.currentTimeMillis()
        audioLog = AudioLog()
        AudioAnalyticsParam.fromMap(source?.callbackData).run {
            audioLog.serviceId = serviceId
            audioLog.audioId = audioId
        }
        // Delay from the snippet's start time to this init. For example, a snippet start of 1000
        // and a current time of 1350 gives 350 ms. ct formats that same snippet start time.
        audioLog.it = (startTimeMs - snippet.startTimeMs)
        audioLog.ct = ctFormatter.value.format(snippet.startTimeMs)
        updateLog(snippet)
    }

    override fun onProgress(snippet: EventSnippet) {
        // Measured only while qit is still 0. A log swapped in after a successful send gets its
        // qit measured again against the same startTimeMs.
        if (audioLog.qit == 0L) {
            audioLog.qit = System.currentTimeMillis() - startTimeMs
        }
        updateLog(snippet)
    }

    override fun onPlayerStateChanged(
        snippet: EventSnippet,
        state: PrismPlayer.State,
        exception: PrismPlayerException?
    ) {
        // Only FINISHED and ERROR trigger a send; every other state leaves the log untouched.
        when (state) {
            PrismPlayer.State.FINISHED,
            PrismPlayer.State.ERROR -> {
                sendPlayQuality()
            }
            else -> {

            }
        }
    }

    override fun onRelease(snippet: EventSnippet) {
        Logger.info(TAG, "onRelease")
        // Sent before super.onRelease runs, so the send reads url and source before the base class
        // handles the release.
        sendPlayQuality()
        super.onRelease(snippet)
    }

    override fun onReset(snippet: EventSnippet) {
        Logger.info(TAG, "onReset")
        // Flushes the current log before the next item's onInit replaces audioLog.
        sendPlayQuality()
    }
}
