/*
 * Builds and sends the audio platform's HTTP calls: fetching an audio manifest and the stored
 * listening position, and posting event, history, play-count and play-quality data. Each function
 * composes a URL, headers and body, hands them with an optional hmac to Http, and returns the
 * response as an RxJava Single. Within this file, the partner headers from headerOf are added only
 * to the manifest request, and only that request passes through subscribeIoObserveMainFlowable.
 * The other calls take caller-supplied extra headers instead. logWith gives each request a log tag
 * only while Logger is enabled.
 */
package com.naver.prismplayer.api

import android.net.Uri
import android.os.Build
import com.naver.prismplayer.AudioAnalyticsParam
import com.naver.prismplayer.analytics.audio.Payload
import com.naver.prismplayer.api.audioplatform.AudioLog
import com.naver.prismplayer.api.audioplatform.AudioManifest
import com.naver.prismplayer.api.audioplatform.AudioPlayCount
import com.naver.prismplayer.api.audioplatform.AudioPlayQuality
import com.naver.prismplayer.api.audioplatform.ContentsInfo
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.appendQueryIfNotNull
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.Single
import org.json.JSONObject

@Suppress("unused")

private val TAG = "AudioApi"

/**
 * The config's app version is read once, when this file's properties are initialized, and is
 * reused for every header built afterwards.
 */
private val appVersion: String by lazyOf(PrismPlayer.requireConfig.appVersion)

/**
 * Returns the partner key header and a version header that joins the Android release, the app
 * version and PrismPlayer.PRODUCT_ID.
 */
internal fun headerOf(partnerKey: String): Map<String, String> {
    return mapOf(
        "x-audiop-partner-key" to partnerKey,
        "x-audiop-partner-ver" to "os-Android ${Build.VERSION.RELEASE}|appv-${appVersion}|audiop-player-sdkv-android-${PrismPlayer.PRODUCT_ID}"
    )
}

/**
 * Returns the tag when Logger is enabled and null otherwise, so requests carry a log tag only
 * while logging is on.
 */
private fun logWith(tag: String): String? = if (Logger.isEnabled) tag else null

/**
 * Fetches the stored listening position for one content and converts it to milliseconds.
 */
internal fun requestAudioHistoryPositionMs(
    baseUri: Uri,
    hmac: String?,
    contentsId: String,
    playHistoryId: String?,
    extraHeaders: Map<String, String> = emptyMap()
): Single<Long> {
    val historyUri = baseUri.run {
        buildUpon().apply {
            appendEncodedPath("audiopPlayHistory/users/me/contents")
            appendQueryIfNotNull("position", "")
            appendQueryIfNotNull("contentsIds" to contentsId)
            // A null or empty playHistoryId leaves this query parameter out of the URL.
            if (!playHistoryId.isNullOrEmpty()) {
                appendQueryIfNotNull("playHistoryId", playHistoryId)
            }
        }.build().toString()
    }
    return Http.get(
        historyUri,
        Http.headers(contentType = "application/json", extras = extraHeaders),
        hmac = hmac,
        logging = logWith("Audio@getAudioHistoryPosition")
    ).executeAsSingle().map {
        var listenedMs = 0L // 미청취 or 에러 발생 시 처음부터 재생
        val contentsInfo = parseJson(it.body, ContentsInfo::class.java)
        // Takes the first content entry not marked complete. If every entry is complete, the list
        // is empty, or the body does not parse to contents, the result stays 0.
        contentsInfo?.contents?.firstOrNull() { !it.isComplete }?.let {
            // Scales the position by 1000 to milliseconds, so a position of 12 yields 12000. A
            // null position keeps the current value.
            listenedMs = it.position?.times(1000)?.toLong() ?: listenedMs
        }
        listenedMs
    }.onErrorReturnItem(0L)
}

/**
 * Uses the play endpoint, or the download endpoint when download is set. drm appends a drm segment
 * only on the download path and has no effect on playback.
 */
internal fun requestAudioManifest(
    audioId: String,
    baseUri: Uri,
    hmac: String?,
    partnerKey: String,
    kps: String? = null,
    extra: String? = null,
    headers: Map<String, String>? = null,
    download: Boolean = false,
    drm: Boolean = false
): Single<AudioManifest> {
    // Caller headers are copied after the partner headers, so on a name clash the caller's value
    // wins.
    val h = headerOf(partnerKey).toMutableMap()
    if (!headers.isNullOrEmpty()) h.putAll(headers)
    val urlBuilder = baseUri.buildUpon()
    if (download) {
        urlBuilder.appendEncodedPath("audiopdownloadapiapp/download/app/audio/$audioId")
        if (drm) {
            urlBuilder.appendPath("drm")
        }
    } else {
        urlBuilder.appendEncodedPath("audiopplayapiapp/play/app/audio/$audioId")
    }
    // kbps and extra are added as query parameters only when they are non-empty.
    if (!kps.isNullOrEmpty() && kps.length > 0) {
        urlBuilder.appendQueryParameter("kbps", kps)
    }
    if (!extra.isNullOrEmpty() && extra.length > 0) {
        urlBuilder.appendQueryParameter("extra", extra)
    }
    val url = urlBuilder.build()
    return url.httpGet(
        Http.headers(extras = h),
        hmac = hmac,
        logging = logWith("Audio@Manifest")
    ).executeAsSingle()
        .map { resp ->
            runCatching {
                parseJson(resp.body, AudioManifest::class.java)
            }.onFailure {
                Logger.error("AudioApi", "requestAudioManifest: fail to deserialize (response -> \n${resp.body}\n)")
            }.getOrThrow()
        }
        .subscribeIoObserveMainFlowable()
}

/**
 * Posts the payload as JSON to baseUri with cpContentIds, and with audioIds too when audioId is
 * non-empty.
 */
internal fun sendAudioEvent(
    cpContentId: String,
    audioId: String?,
    payload: Payload,
    baseUri: String,
    hmac: String?,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    Logger.debug("Audio@EventLog", "sendAudioEvent cpContentId = $cpContentId, audioId = $audioId, payload = $payload")
    val body = toJson(payload)
    // The IDs are inserted into the URL string as given. For example, cpContentId c1 and audioId
    // a1 give baseUri?cpContentIds=c1&audioIds=a1.
    val url =
        if (!audioId.isNullOrEmpty()) "$baseUri?cpContentIds=$cpContentId&audioIds=$audioId" else "$baseUri?cpContentIds=$cpContentId"
    return url.httpPost(
        Http.headers(contentType = "application/json", extras = extraHeaders),
        body,
        hmac = hmac,
        logging = logWith("Audio@EventLog")
    ).executeAsSingle()
}

internal fun sendAudioHistoryPosition(
    baseUri: String,
    hmac: String?,
    playPosition: Double,
    isComplete: Boolean,
    body: Map<String, String>,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    // playPosition and isComplete are put after body's entries, so they replace any same-named
    // keys that body carries.
    val payload = JSONObject(body).apply {
        put("playPosition", playPosition)
        put("isComplete", isComplete)
    }.toString()
    return baseUri.httpPost(
        Http.headers(contentType = "application/json", extras = extraHeaders),
        payload,
        hmac = hmac,
        logging = logWith("Audio@HistoryPosition")
    ).executeAsSingle()
}

internal fun sendAudioHistoryRecord(
    baseUri: String,
    hmac: String?,
    body: Map<String, String>,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    // Sends body unchanged as a flat JSON object of string values.
    val payload = JSONObject(body).toString()
    return baseUri.httpPost(
        Http.headers(contentType = "application/json", extras = extraHeaders),
        payload,
        hmac = hmac,
        logging = logWith("Audio@HistoryRecord")
    ).executeAsSingle()
}

internal fun sendAudioPlayCount(
    audioLog: AudioLog,
    baseUri: String,
    hmac: String?,
    audioAnalyticsParam: AudioAnalyticsParam,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    Logger.debug("Audio@PlayCount", "sendAudioPlayCount data = $audioLog")
    // The JSON of audio ID, service ID, and the analytics extra and stg values becomes the single
    // form field p.
    val info = toJson(AudioPlayCount(audioLog.audioId, audioLog.serviceId, audioAnalyticsParam.extra, audioAnalyticsParam.stg))
    val body = Http.formBody("p" to info)
    return baseUri.httpPost(
        Http.headers(contentType = "application/x-www-form-urlencoded", extras = extraHeaders),
        body,
        hmac = hmac,
        logging = logWith("Audio@PlayCount")
    ).executeAsSingle()
}

internal fun sendAudioPlayQuality(
    audioLog: AudioLog,
    baseUri: String,
    hmac: String?,
    audioAnalyticsParam: AudioAnalyticsParam,
    extraHeaders: Map<String, String> = emptyMap()
): Single<HttpResponse> {
    Logger.debug("Audio@PlayQuality", "sendAudioPlayQuality data = $audioLog")
    // Numeric log fields are sent as strings. quality, wt and qit are wrapped into a one-element
    // quality list before the whole object is serialized.
    val info = toJson(
        AudioPlayQuality(
            audioLog.serviceId,
            audioLog.audioId,
            audioLog.duration.toString(),
            audioLog.it.toString(),
            audioLog.st.toString(),
            listOf(AudioPlayQuality.Quality(audioLog.quality, audioLog.wt.toString(), audioLog.qit.toString())),
            audioLog.ct,
            audioLog.ns,
            audioAnalyticsParam.extra,
            audioAnalyticsParam.stg
        )
    )
    // As with the play count, the JSON travels as the one form field p.
    val body = Http.formBody("p" to info)
    return baseUri.httpPost(
        Http.headers(contentType = "application/x-www-form-urlencoded", extras = extraHeaders),
        body,
        hmac = hmac,
        logging = logWith("Audio@PlayQuality")
    ).executeAsSingle()
}
