/*
 * Holds Gson-based JSON helpers that borrow a Gson instance through GsonPool.withGson, plus the
 * HTTP calls for live waiting and watching status, secure VOD keys and VOD play info. Each request
 * runs its URL through Gpop.addPop, attaches an HMAC when it is given an HmacUri, runs as a Single
 * and maps the response body to a model. Query strings for both VOD play APIs come from
 * queryParametersOf, which layers fixed defaults over caller extras. Most calls go through
 * subscribeIo and observeMain, or subscribeIoObserveMainFlowable.
 */
package com.naver.prismplayer.api

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.api.live.LiveWaitingResponse
import com.naver.prismplayer.api.live.LiveWatchingResponse
import com.naver.prismplayer.api.playinfo.PlayInfo
import com.naver.prismplayer.api.playinfo.dash.MPD
import com.naver.prismplayer.api.playinfo.dash.MPDParser
import com.naver.prismplayer.api.playinfo.playApiErrorOf
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.appendQueries
import com.naver.prismplayer.utils.buildUriWith
import com.naver.prismplayer.utils.observeMain
import com.naver.prismplayer.utils.subscribeIo
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import com.naver.prismplayer.utils.toLanguageCountryCode
import ads.glad.isGladAvailable
import io.reactivex.Single
import org.json.JSONObject
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Gson deserializes against the given type, not T; the result is only cast to T, so the two must
 * match.
 */
internal inline fun <reified T> parseJson(json: String, type: Type): T =
    GsonPool.withGson {
        it.fromJson(json, type)
    }

internal fun <T> parseJson(json: String, clazz: Class<T>): T =
    GsonPool.withGson {
        it.fromJson(json, clazz)
    }

/**
 * Without a type, Gson uses the runtime class of src, so generic type arguments such as a list's
 * element type are lost.
 */
internal fun toJson(src: Any, type: Type? = null): String =
    GsonPool.withGson {
        if (type != null) {
            it.toJson(src, type)
        } else {
            it.toJson(src)
        }
    }

/**
 * Gson's asJsonObject throws IllegalStateException when src serializes to something other than an
 * object, such as an array or a primitive.
 */
internal fun toJsonObject(src: Any): JsonObject =
    GsonPool.withGson {
        it.toJsonTree(src).asJsonObject
    }

/**
 * Each unsigned type is widened to a larger signed type so large values keep their sign. ULong
 * goes through its decimal string to a BigInteger, so ULong.MAX_VALUE stays 18446744073709551615
 * rather than -1. Any other type returns null.
 */
internal fun toJsonPrimitive(value: Any): JsonPrimitive? {
    return when (value) {
        is Byte -> JsonPrimitive(value)
        is UByte -> JsonPrimitive(value.toShort())
        is Short -> JsonPrimitive(value)
        is UShort -> JsonPrimitive(value.toInt())
        is Int -> JsonPrimitive(value)
        is UInt -> JsonPrimitive(value.toLong())
        is Long -> JsonPrimitive(value)
        is ULong -> JsonPrimitive(value.toString().toBigInteger())
        is Boolean -> JsonPrimitive(value)
        is String -> JsonPrimitive(value)
        is Char -> JsonPrimitive(value)
        is Float -> JsonPrimitive(value)
        is Double -> JsonPrimitive(value)
        else -> null
    }
}

internal fun toJsonString(src: JsonObject): String =
    GsonPool.withGson {
        it.toJson(src)
    }

/**
 * Defaults win on key clashes, and a clashing key keeps its position from customQueries. For
 * example, custom {foo=1, key=a} and defaults {key=b} give {foo=1, key=b}. Entries with null
 * values are kept in the map.
 */
internal fun queryParametersOf(
    customQueries: Map<String, Any?>?,
    defaultQueries: Map<String, Any?>
): Map<String, Any?> {
    return LinkedHashMap<String, Any?>().apply {
        customQueries?.let(this::putAll)
        this.putAll(defaultQueries)
    }
}

/**
 * The same limit sets the connect timeout, the read timeout and an overall Single timeout. If the
 * whole call runs past it, the Single fails with a TimeoutException.
 */
internal fun requestLiveWaiting(
    url: HmacUri,
    apiTimeoutMillis: Int = 15000
): Single<LiveWaitingResponse> =
    Gpop.addPop(url.uri).httpGet(
        hmac = url.computeHmac(),
        logging = "OLive@Waiting",
        connectTimeoutMillis = apiTimeoutMillis,
        readTimeoutMillis = apiTimeoutMillis
    )
        .executeAsSingle()
        .timeout(apiTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
        .map { parseJson(it.body, LiveWaitingResponse::class.java) }
        .subscribeIo()
        .observeMain()

/**
 * Returns the request without executing it, so requestLiveWatchingSingle or other callers decide
 * how to run it. trimMargin removes everything up to each leading '|', and a null playerType is
 * sent as "neon_and".
 */
internal fun requestLiveWatching(
    url: HmacUri,
    first: Boolean,
    quality: String,
    playerType: String? = null,
    apiTimeoutMillis: Int = 15000
): HttpRequest =
    Gpop.addPop(url.uri).httpPost(
        headers = Http.headers(contentType = "application/json"),
        body =
        """{
            |"first": $first,
            |"quality": "$quality",
            |"osType" : "ANDROID",
            |"playerType" : "${playerType ?: "neon_and"}"
        |}""".trimMargin(),
        hmac = url.computeHmac(),
        connectTimeoutMillis = apiTimeoutMillis,
        readTimeoutMillis = apiTimeoutMillis,
        logging = "Live@Watching"
    )

/**
 * Builds the same POST as requestLiveWatching, then executes it under the overall timeout and
 * parses the body as LiveWatchingResponse.
 */
internal fun requestLiveWatchingSingle(
    url: HmacUri,
    first: Boolean,
    quality: String,
    playerType: String? = null,
    apiTimeoutMillis: Int = 15000
): Single<LiveWatchingResponse> = requestLiveWatching(
    url = url,
    first = first,
    quality = quality,
    playerType = playerType,
    apiTimeoutMillis = apiTimeoutMillis
)
    .executeAsSingle()
    .timeout(apiTimeoutMillis.toLong(), TimeUnit.MILLISECONDS)
    .map { parseJson(it.body, LiveWatchingResponse::class.java) }
    .subscribeIo()
    .observeMain()

/**
 * Signs nothing and takes the string at data.value in the response. If either field is missing,
 * JSONException fails the Single.
 */
internal fun requestSecureVodKey(url: String): Single<String> =
    url.addPop().httpGet(logging = "VOD@SecureVodKey")
        .executeAsSingle()
        .map {
            JSONObject(it.body).getJSONObject("data").getString("value")
        }
        .subscribeIoObserveMainFlowable()

internal fun requestVodPlayApi3(
    videoId: String,
    key: String,
    sid: Int = PrismPlayer.requireConfig.serviceId,
    pid: String = PrismPlayer.requireConfig.preference.playerId,
    adi: String? = null,
    adu: String? = null,
    etd: String? = null,
    preview: Boolean = false,
    aeds: String? = null,
    region: String? = null,
    glad: Boolean = isGladAvailable(),
    lc: String? = Locale.getDefault().toLanguageCountryCode(),
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    extras: Map<String, Any?>? = null
): Single<MPD> {
    // Asks for version 3 of the play URI for the stage and region.
    val uri = VodPlayUri.uriOf(apiStage, 3, region)
    // A stage or region with no version 3 URI fails at subscription with
    // UnsupportedOperationException, and no request is made.
    if (uri == null) {
        return Single.error(UnsupportedOperationException())
    }
    val url = uri.uri.buildUriWith {
        // Preview requests use the v1/preview/ path, and all others use v2/playback/.
        appendEncodedPath("${if (preview) "v1/preview/" else "v2/playback/"}$videoId")
        // drm is set to Widevine only when aeds is non-empty.
        appendQueries(
            *queryParametersOf(
                extras,
                mapOf(
                    Pair("devt", "neon_and"),
                    Pair("key", key),
                    Pair("sid", sid),
                    Pair("pid", pid),
                    Pair("adi", adi),
                    Pair("adu", adu),
                    Pair("etd", etd),
                    Pair("drm", if (!aeds.isNullOrEmpty()) "Widevine" else null),
                    Pair("aeds", aeds),
                    Pair("lc", lc)
                )
            ).toList().toTypedArray()
        )
    }


    // Asks for XML because the body is parsed as an MPD manifest, not JSON.
    return Gpop.addPop(url).httpGet(
        headers = Http.headers(extras = mapOf(Pair("Accept", "application/xml"))),
        hmac = uri.computeHmac(),
        logging = "VOD@PlayInfo3"
    )
        .executeAsSingle()
        .subscribeIoObserveMainFlowable()
        .map { httpResponse ->
            Pair(HttpURLConnection.HTTP_OK, httpResponse.body)
        }
        .onErrorResumeNext {
            // An HttpException is turned into its code and body so that error responses still
            // reach the parser. Any other error passes through unchanged.
            if (it is HttpException) {
                Single.just(Pair(it.code, it.body))
            } else {
                Single.error(it)
            }
        }
        .map { pair ->
            if (pair.second.isEmpty()) {
                // An empty body, whether from a success or an HTTP error, becomes the "UNKNOWN"
                // play API error.
                throw playApiErrorOf("UNKNOWN")
            }
            // Only the body is parsed, and the status code in the pair is not read here.
            MPDParser().parse("", pair.second)
        }
}

internal fun requestVodPlayInfo(
    videoId: String,
    key: String,
    sid: Int = PrismPlayer.requireConfig.serviceId,
    pid: String = PrismPlayer.requireConfig.preference.playerId,
    adi: String? = null,
    adu: String? = null,
    etd: String? = null,
    prv: Boolean = false,
    aeds: String? = null,
    region: String? = null,
    glad: Boolean = isGladAvailable(),
    lc: String? = Locale.getDefault().toLanguageCountryCode(),
    apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
    extras: Map<String, Any?>? = null
): Single<PlayInfo> {
    // Uses version 2 of the play URI, and a missing URI fails the Single the same way as in
    // requestVodPlayApi3.
    val uri = VodPlayUri.uriOf(apiStage, 2, region)
    if (uri == null) {
        return Single.error(UnsupportedOperationException())
    }
    val url = uri.uri.buildUriWith {
        // Unlike version 3, this path has no preview variant. Preview is sent as the prv query set
        // to Y or N on every request.
        appendEncodedPath("vod/play/v2.0/$videoId")
        // adt=glad is added only when glad is true, and drm follows aeds as in the version 3 call.
        appendQueries(
            *queryParametersOf(
                extras,
                mapOf(
                    Pair("devt", "neon_and"),
                    Pair("key", key),
                    Pair("sid", sid),
                    Pair("pid", pid),
                    Pair("adi", adi),
                    Pair("adu", adu),
                    Pair("etd", etd),
                    Pair("prv", if (prv) "Y" else "N"),
                    Pair("drm", if (!aeds.isNullOrEmpty()) "Widevine" else null),
                    Pair("aeds", aeds),
                    Pair("adt", if (glad) "glad" else null),
                    Pair("lc", lc)
                )
            ).toList().toTypedArray()
        )
    }

    // Asks for JSON, and the body is mapped straight to PlayInfo. Any HTTP error fails the Single
    // instead of being parsed.
    return Gpop.addPop(url).httpGet(
        headers = Http.headers(extras = mapOf(Pair("Accept", "application/json"))),
        hmac = uri.computeHmac(),
        logging = "VOD@PlayInfo"
    )
        .executeAsSingle()
        .map { parseJson(it.body, PlayInfo::class.java) }
        .subscribeIo()
        .observeMain()

}

/**
 * This JSON text read as a [T].
 */
internal inline fun <reified T> String.parseJson(): T = parseJson(this, T::class.java)
