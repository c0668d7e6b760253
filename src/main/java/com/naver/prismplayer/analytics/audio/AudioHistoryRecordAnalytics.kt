/*
 * Sends one play-history record request each time an item is initialised, using the source's url,
 * headers and callback data. Success and failure are only logged. The request's Disposable is held
 * in a CompositeDisposable, which is cleared on release and on reset so a pending request is
 * cancelled.
 */
package com.naver.prismplayer.analytics.audio

import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.analytics.SourceAwareAnalyticsListener
import com.naver.prismplayer.api.HttpResponse
import com.naver.prismplayer.api.sendAudioHistoryRecord
import com.naver.prismplayer.logger.Logger
import io.reactivex.disposables.CompositeDisposable

class AudioHistoryRecordAnalytics : SourceAwareAnalyticsListener() {

    companion object {
        private const val TAG = "AudioHistoryRecordAnalytics"
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Public Property
    //////////////////////////////////////////////////////////////////////////////////
    override val sourceKey: String
        get() = name

    //////////////////////////////////////////////////////////////////////////////////
    // Private Property
    //////////////////////////////////////////////////////////////////////////////////
    private val name = "AudioMediaApi@PlayHistoryRecord"
    /**
     * clear() disposes the held subscriptions but keeps the container usable, so later onInit
     * calls can add new ones.
     */
    private val disposables = CompositeDisposable()

    //////////////////////////////////////////////////////////////////////////////////
    // Private Method
    //////////////////////////////////////////////////////////////////////////////////
    private fun onRecordSuccess(response: HttpResponse) {
        "sendAudioHistoryRecord : success!!".let {
            Logger.info(TAG, it)
        }
    }

    private fun onRecordFailure(throwable: Throwable) {
        "sendAudioHistoryRecord : error !! throwable = $throwable".let {
            Logger.info(TAG, it)
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Override Method
    //////////////////////////////////////////////////////////////////////////////////
    override fun onInit(snippet: EventSnippet) {
        super.onInit(snippet)
        val apiUrl = url
        val callbackData = source?.callbackData
        // If the url or callback data is missing, an error is logged and no record is sent for
        // this item.
        if (apiUrl == null || callbackData == null) {
            "onInit: invalid arguments apiUrl = $apiUrl callbackData = $callbackData".let {
                Logger.error(TAG, it)
            }
            return
        }
        disposables.add(
            sendAudioHistoryRecord(
                baseUri = apiUrl,
                hmac = sourceType,
                extraHeaders = headers ?: emptyMap(),
                body = callbackData
            ).subscribe({
                onRecordSuccess(it)
            }, {
                onRecordFailure(it)
            })
        )
    }

    override fun onRelease(snippet: EventSnippet) {
        super.onRelease(snippet)
        // Cancels a record request that has not finished yet.
        disposables.clear()
    }

    override fun onReset(snippet: EventSnippet) {
        super.onReset(snippet)
        // Also runs on reset, so a request started for the previous item cannot complete after the
        // switch.
        disposables.clear()
    }
}
