package com.naver.prismplayer.live

import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.api.Gpop
import com.naver.prismplayer.api.httpGet
import com.naver.prismplayer.api.live.liveStatusOf
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.appendQueries
import com.naver.prismplayer.utils.buildUriWith
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The provider a live media gets by default: one that polls its live-status API
 * (MediaApi.liveStatus), or none for a media that is not live or has no such API.
 */
fun createDefaultLiveProvider(media: Media): LiveProvider? {
    if (!media.isLive) return null
    val api = media.mediaApi.liveStatus ?: return null
    return PollingLiveProvider(api)
}

/**
 * Polls a live-status API while it runs (every [intervalMs], the first call at once) and
 * publishes the `status` of each answer (`{"status": "STARTED", ...}`; the rest of the answer is
 * the extra). Paused, it stops polling.
 */
class PollingLiveProvider @JvmOverloads constructor(
    private val api: MediaApi.Detail,
    private val intervalMs: Long = Gpop.getLiveCallIntervalAtStarting() * 1000L
) : BaseLiveProvider() {

    private var polling: Disposable? = null

    override fun onStart(media: Media) = Unit

    override fun onResume() {
        polling?.dispose()
        polling = Observable.interval(0, intervalMs.coerceAtLeast(1L), TimeUnit.MILLISECONDS, Schedulers.io())
            .map { try { requestStatus() } catch (e: Exception) { null to e } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (status, extra) ->
                if (status != null) publish(status, extra) else publishError(extra as? Throwable ?: IllegalStateException("Unknown live status"))
            }, { publishError(it) })
    }

    override fun onPause() {
        polling?.dispose()
        polling = null
    }

    override fun update() {
        if (polling != null) onResume()
    }

    private fun requestStatus(): Pair<LiveStatus?, Any?> {
        val uri = api.uri.buildUriWith {
            api.callbackData?.let { data -> appendQueries(*data.map { it.key to it.value }.toTypedArray()) }
        }
        val response = Gpop.addPop(uri).httpGet(
            headers = api.headers ?: emptyMap(),
            hmac = api.hmac,
            logging = TAG
        ).execute()
        val json = JSONObject(response.body)
        val status = json.optString("status").takeIf { it.isNotEmpty() }?.let { liveStatusOf(it) }
        Logger.verbose(TAG, "status=$status")
        return status to json.toString()
    }

    companion object {
        private const val TAG = "Live@PollingStatus"
    }
}
