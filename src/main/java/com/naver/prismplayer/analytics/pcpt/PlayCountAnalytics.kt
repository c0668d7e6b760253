/*
 * Reports a play count for a video to the endpoint named in the content media's API info. On init,
 * setUp resets the endpoint and reads the video id, service id and play-count API from the content
 * media. If a required piece is missing, apiInfo stays null and progress events send nothing. On
 * each non-ad progress event, sendPlayCount waits until watching time reaches the endpoint's
 * offset, builds a JSON payload and posts it form-encoded. A flag blocks overlapping posts, and
 * the cache entry for the transaction id is marked after a successful post so later events skip
 * it.
 */
package com.naver.prismplayer.analytics.pcpt

import android.content.Context
import android.os.Build
import androidx.annotation.VisibleForTesting
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.analytics.QoeItemCache
import com.naver.prismplayer.api.Http
import com.naver.prismplayer.api.addPop
import com.naver.prismplayer.api.serializer.JSONPointer
import com.naver.prismplayer.constant.ServiceId
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import org.json.JSONObject

class PlayCountAnalytics(
    private val context: Context,
    private val sid: Int
) : AnalyticsListener {

    /**
     * Falls back to 0 when no API info is set, so the time check passes at once; sending still
     * stops on the null apiInfo check.
     */
    private val offsetMs
        get() = apiInfo?.offsetMs ?: 0L

    /**
     * Starts as the constructor value, but setUp may replace it with the media's tracking service
     * id.
     */
    private var serviceId: Int = sid
    private var apiInfo: MediaApi.Detail? = null
    private var videoId: String? = null

    /**
     * Set before the post and cleared in both callbacks; without it, every progress event during a
     * pending request would start another post.
     */
    private var sendingInProgress = false

    override fun onInit(eventSnippet: EventSnippet) {
        Logger.error(TAG, "onInit")
        setUp(eventSnippet)
    }

    override fun onProgress(eventSnippet: EventSnippet) {
        if (eventSnippet.isAd) {
            // ignore
        } else {
            sendPlayCount(eventSnippet)
        }
    }

    private fun sendPlayCount(eventSnippet: EventSnippet) {
        // With an offset of 10000 ms, a snippet at 9500 ms returns here and one at 10000 ms goes
        // on.
        if (eventSnippet.watchingTimeMs < offsetMs) {
            return
        }

        val apiInfo = apiInfo ?: return
        val videoId = videoId ?: return
        val media = eventSnippet.contentMedia
        // With no transaction id this is an empty string, which is then used as the cache key and
        // left out of the payload.
        val tid = media?.mediaMeta?.transactionId ?: ""

        // Skips only when the cache holds an entry for this tid that is already flagged as sent.
        if (QoeItemCache[tid]?.isPcSent == true) {
            return
        }

        if (sendingInProgress) {
            return
        }

        sendingInProgress = true
        Logger.info(TAG, "sendPC...")

        // The first PcUserData descriptor supplies extra keys, which aggregation merges into the
        // payload.
        val pcUserData: PcUserData? = eventSnippet.contentMedia?.descriptors
            ?.filterIsInstance<PcUserData>()
            ?.firstOrNull()
        val userData = pcUserData?.userData
        val userKey = PrismPlayer.requireConfig.userId
        val pm = eventSnippet.playMode?.pc
        val sm = eventSnippet.screenMode?.pc ?: eventSnippet.guessedScreenMode?.pc
        val vm = eventSnippet.viewMode?.pc
        // "moment" when the original media has non-empty concatenated media, otherwise an empty
        // string.
        val vt = when (eventSnippet.originalMedia?.concatenatedMedia.isNullOrEmpty().not()) {
            true -> "moment"
            else -> ""
        }
        // Null when the number is missing or empty, so the "uid" key is left out.
        val uid =
            PrismPlayer.requireConfig.userIdNo?.takeIf { it.isNotEmpty() }
        // Volume 40 gives 40; volume 100 with speed 150 gives 150.
        val vo = if (eventSnippet.volume == 100) {
            eventSnippet.playbackSpeed
        } else {
            eventSnippet.volume
        }
        val sid = serviceId
        val json = jsonObjectOf(
            tid, videoId, sid, vt, userKey, pm, sm, vm, uid, vo,
            callbackData = apiInfo.callbackData,
            userData = userData
        )

        Http.run {
            // The whole JSON payload travels as the single form field "p".
            post(
                url = apiInfo.uri.toString().addPop(),
                headers = headers(
                    userAgent = PrismPlayer.requireConfig.run { userAgent },
                    contentType = "application/x-www-form-urlencoded"
                ),
                body = formBody(*arrayOf("p" to json.toString())),
                logging = TAG
            )
        }.executeAsSingle()
            .subscribeIoObserveMainFlowable()
            .subscribe(
                { response ->
                    sendingInProgress = false
                    // Only success marks the entry; the error path just clears the flag, so the
                    // next progress event tries again.
                    QoeItemCache[tid]?.isPcSent = true
                    Logger.error(TAG, "sendPC success : $response")
                }, { err ->
                    sendingInProgress = false
                    Logger.warn(TAG, "sendPC error : ${err.message}", err)
                }
            )
    }

    private fun setUp(eventSnippet: EventSnippet) {
        // Cleared first so that any early return below leaves sending disabled.
        apiInfo = null

        val media = eventSnippet.contentMedia
        if (media == null) {
            Logger.warn(
                TAG,
                "setUp : media is null. disable PlayCountAnalytics",
                IllegalStateException("media is null. disable PlayCountAnalytics")
            )
            // disable
            return
        }

        videoId = media.mediaMeta.videoId

        // When the given sid equals the configured service id, the media's tracking service id is
        // used; otherwise the given sid is kept.
        serviceId = if (sid == PrismPlayer.requireConfig.serviceId) {
            media.mediaMeta.trackingServiceId
        } else {
            sid
        }
        // The play-count API is adopted only when it carries a uri.
        if (media.mediaApi.playCount?.uri != null) {
            apiInfo = media.mediaApi.playCount
        }

        if (videoId.isNullOrEmpty() || apiInfo == null) {
            // disable
            Logger.error(TAG, "setUp : disable PlayCountAnalytics!!")
            return
        }

        // This case only logs; apiInfo is already set, so sending stays enabled.
        if (media.mediaStreamSets.isEmpty()) {
            Logger.warn(
                TAG,
                "setUp : media has no mediaStreamSets",
                IllegalStateException("media has no mediaStreamSets")
            )
            return
        }

        Logger.error(TAG, "setUp : $apiInfo")
    }

    companion object {
        private const val TAG = "PlayCountAnalytics"

        @Suppress("LocalVariableName")
        private fun jsonObjectOf(
            tid: String,
            vid: String,
            sid: Int,
            vt: String,
            u: String?,
            pm: String?,
            sm: String?,
            vm: String?,
            uid: String?,
            vo: Int,
            callbackData: Map<String, String>?,
            userData: Map<String, Any?>?
        ): JSONObject {

            // 1 for NAVERTV, 2 for LINETV, 0 for any other service.
            val stp = when (ServiceId.get()) {
                ServiceId.NAVERTV -> 1
                ServiceId.LINETV -> 2
                else -> 0
            }

            return JSONObject(
                mapOf(
                    "vid" to vid,
                    "inout" to "in",
                    "sid" to sid,
                    "pt" to "neon_and",
                    "pv" to PrismPlayer.versionName,
                    "d" to Build.MODEL,
                    "os" to "android",
                    "osv" to Build.VERSION.RELEASE,
                    "u" to u,
                    "stp" to stp,
                    "vo" to vo,
                    "vt" to vt
                )
            ).apply {
                pm?.let { put("pm", it) }
                sm?.let { put("sm", it) }
                vm?.let { put("vm", it) }
                uid?.let { put("uid", it) }

                // Runs after the fixed fields, so userData and callbackData keys can overwrite
                // them; tid is written last and wins over both.
                aggregation(this, userData, callbackData)

                if (tid.isNotEmpty()) {
                    put("tid", tid)
                }
            }
        }

        @VisibleForTesting
        internal fun aggregation(
            body: JSONObject,
            userData: Map<String, Any?>?,
            callbackData: Map<String, Any?>?
        ): JSONObject {
            return body.apply {
                // Empty keys are skipped. Keys without a leading slash go in at the top level, and
                // slash keys are treated as JSON Pointer paths into the body. A failure is logged
                // and only that key is dropped.
                userData?.takeIf { it.isNotEmpty() }?.forEach { (keyString, v) ->
                    if (keyString.isEmpty()) {
                        return@forEach
                    }

                    runCatching {
                        if (keyString.startsWith('/').not()) {
                            put(keyString, v)
                        } else {
                            JSONPointer(keyString).set(body, v)
                        }
                    }.onFailure { Logger.warn(TAG, "aggregation: userData failed! e=$it") }
                }
                // Applied after userData with a plain put, so a callbackData key replaces a
                // userData value at the same top-level key.
                callbackData?.takeIf { it.isNotEmpty() }?.forEach { (keyString, v) ->
                    put(keyString, v)
                }
            }
        }
    }
}
