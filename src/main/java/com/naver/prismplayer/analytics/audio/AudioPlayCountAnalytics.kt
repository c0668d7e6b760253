/*
 * Sends a play-count request at most once per successfully counted item, on the first progress
 * event that has a url. sent becomes true only on success, and sending blocks overlapping
 * requests. A failure clears sending, so the next progress event retries. onInit clears sent and
 * copies the service id and the audio id from callback data into audioLog. Reset and release also
 * clear sent.
 */
package com.naver.prismplayer.analytics.audio

import android.annotation.SuppressLint
import android.content.Context
import com.naver.prismplayer.AudioAnalyticsParam
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.analytics.SourceAwareAnalyticsListener
import com.naver.prismplayer.api.HttpResponse
import com.naver.prismplayer.api.audioplatform.AudioLog
import com.naver.prismplayer.api.sendAudioPlayCount
import com.naver.prismplayer.logger.Logger

/**
 * serviceId defaults to an empty string and is copied into audioLog on every onInit.
 */
class AudioPlayCountAnalytics @JvmOverloads constructor(
    private val context: Context,
    private val serviceId: String = ""
) : SourceAwareAnalyticsListener() {

    companion object {
        const val TAG = "AudioPlayCountAnalytics"
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Public Property
    //////////////////////////////////////////////////////////////////////////////////
    override val sourceKey: String
        get() = name

    //////////////////////////////////////////////////////////////////////////////////
    // Private Property
    //////////////////////////////////////////////////////////////////////////////////
    private val name = "AudioMediaApi@PlayCount"

    //////////////////////////////////////////////////////////////////////////////////
    // Member Property
    //////////////////////////////////////////////////////////////////////////////////
    var sent = false
    /**
     * Reset and release do not clear this flag. A request still in flight keeps blocking new ones
     * until its own callback runs.
     */
    private var sending = false
    /**
     * One AudioLog instance is reused across items; onInit overwrites only its serviceId and
     * audioId.
     */
    val audioLog: AudioLog = AudioLog()

    //////////////////////////////////////////////////////////////////////////////////
    // Private Method
    //////////////////////////////////////////////////////////////////////////////////
    private fun onCountSuccess(response: HttpResponse) {
        "sendAudioPlayCount success:".let {
            Logger.info(TAG, it)
        }
        sent = true
        sending = false
    }

    private fun onCountFailure(throwable: Throwable) {
        "sendAudioPlayCount fail: message = ${throwable.message}".let {
            Logger.info(TAG, it)
        }
        sending = false
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Override Method
    //////////////////////////////////////////////////////////////////////////////////
    override fun onInit(snippet: EventSnippet) {
        super.onInit(snippet)
        sent = false
        // callbackData may be null here and is passed to fromMap as is.
        val param = AudioAnalyticsParam.fromMap(source?.callbackData)
        audioLog.serviceId = serviceId
        audioLog.audioId = param.audioId
    }

    /**
     * The Disposable returned by subscribe is discarded, so a running request is not cancelled by
     * reset or release.
     */
    @SuppressLint("CheckResult")
    override fun onProgress(snippet: EventSnippet) {
        val apiUrl = url
        // sent changes only in the success callback; sending keeps other progress events from
        // starting a request while one is in flight.
        if (!sent && !sending && apiUrl != null) {
            sending = true
            sendAudioPlayCount(
                audioLog, apiUrl, sourceType,
                AudioAnalyticsParam.fromMap(source?.callbackData),
                headers ?: emptyMap()
            ).subscribe({
                onCountSuccess(it)
            }, {
                onCountFailure(it)
            })
        }
    }

    override fun onReset(snippet: EventSnippet) {
        // Clearing sent lets the next item be counted once its progress events arrive.
        sent = false
        super.onReset(snippet)
    }

    override fun onRelease(snippet: EventSnippet) {
        sent = false
        super.onRelease(snippet)
    }

}
