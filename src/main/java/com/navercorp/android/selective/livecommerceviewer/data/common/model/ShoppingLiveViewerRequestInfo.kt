/*
 * Parses a viewer URL once, at construction, into a string map of path-derived values (type, ids,
 * host, server phase, external service id) and every query parameter. It then exposes typed
 * read-only views over that map. The map is not parceled, so the init block rebuilds it from url
 * whenever the object is recreated from a Parcel, which makes url the persisted source of truth.
 * removeLiveEndUrlParams and removeOffFeatureSound update url and the map together to keep them
 * consistent. Construction also writes the external service id into
 * ShoppingLiveViewerSdkConfigsManager, a shared global.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import android.net.Uri
import android.os.Parcelable
import android.view.ViewGroup
import androidx.annotation.AnimRes
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendQueries
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendQueryIfNotNull
import com.navercorp.android.selective.livecommerceviewer.tools.extension.buildUriWith
import com.navercorp.android.selective.livecommerceviewer.tools.extension.removeQueryParams
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ServiceAppType
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogCommonParams
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogStmsIdValues
import com.navercorp.android.selective.livecommerceviewer.tools.ServerPhase
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerFeature
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendSwipeParam
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.safeToLong
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.tools.url.UrlEncoder
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Constructor arguments are parceled and passed back to the constructor on restore, so initialize
 * runs again with the same url and prevUrl and reproduces the derived state.
 */
@Parcelize
class ShoppingLiveViewerRequestInfo(
    var url: String,

    var standByImageUrl: String? = null,

    // 이전 url
    val prevUrl: String = "",

    var isEventViewer: Boolean? = false,

    var backgroundImageUrl: String? = null,

    var recommend: Boolean? = null,

    var recommendTooltip: String? = null,

    val isPreviewEnabled: Boolean = false,

    val vidForPreview: String? = null,

    @AnimRes
    val enterAnimation: Int = R.anim.viewer_enter,

    @AnimRes
    val exitAnimation: Int = R.anim.viewer_exit,

    @AnimRes
    val popEnterAnimation: Int = R.anim.viewer_pop_enter,

    @AnimRes
    val popExitAnimation: Int = R.anim.viewer_pop_exit,

    val enableAnim: Boolean = false,

    var productLink: String? = null,
    val nlogShpActionUid: String? = null,
) : Parcelable {

    /**
     * Path segment names recognized by initialize; a URL matching none of the first three leaves
     * type unset, so viewerId is 0 and viewerType falls back to LIVE.
     */
    companion object {
        const val PATH_SHORT_CLIPS = "shortclips"
        const val PATH_REPLAYS = "replays"
        const val PATH_LIVES = "lives"
        const val PATH_EXTERNALS = "externals"

        private const val URL_QUERY_PARAMETER_WEBVIEW = "webview"
        private val TAG = ShoppingLiveViewerRequestInfo::class.java.simpleName
        /**
         * Joins repeated query values into one map entry; offFeatures splits on the same string,
         * so the two must stay identical.
         */
        private const val QUERY_VALUE_DELIMITER = ", "
    }

    /**
     * Keys are query parameter names plus the path-derived keys written in initialize; values may
     * be null, for example when the URI has no host.
     */
    @IgnoredOnParcel
    private val infoList = hashMapOf<String, String?>()

    /**
     * Only setExternalServiceId sets this to true, when the path contains an "externals" segment;
     * it is not parceled, so it is recomputed from url on restore.
     */
    @IgnoredOnParcel
    var isExternalViewer: Boolean = false
        private set

    @Suppress("ComplexCondition")
    fun equalsValue(other: ShoppingLiveViewerRequestInfo?): Boolean {
        // True only when both URLs are non-empty and viewerId, type and phase all match; a null
        // other or an empty url on either side gives false.
        return url.isNotEmpty() && other != null && other.url.isNotEmpty() && viewerId == other.viewerId && type == other.type && phase == other.phase
    }

    val type get() = infoList["type"].orEmpty()

    val phase get() = ServerPhase.fromName(name = infoList["serverPhase"])

    val externalServiceId get() = infoList["externalServiceId"].orEmpty()

    val externalUserEsug get() = infoList["esug"].orEmpty()

    val externalUserEsua get() = infoList["esua"].orEmpty()

    val externalUserEsuk get() = infoList["esuk"].orEmpty()

    val externalUserEsun get() = infoList["esun"].orEmpty()

    /**
     * Uses the "tr" query value when present, otherwise a default chosen by viewer type and
     * whether the viewer is external; the debug log evaluates findDefaultTr a second time.
     */
    val tr: String
        get() = infoList["tr"] ?: ShoppingLiveViewerType.findDefaultTr(viewerType = type, isExternalViewer = isExternalViewer).also {
            Logger.debugLog(
                TAG,
                "ShoppingLiveViewerRequestInfo > getTr() : getType()=$type, " +
                    "isExternalViewer=${this.isExternalViewer}, " +
                    "infoList[ShoppingLiveViewerConstants.TR]=${infoList["tr"]}, " +
                    "ShoppingLiveViewerType.getDefaultTr(getType())=${ShoppingLiveViewerType.findDefaultTr(viewerType = type, isExternalViewer = isExternalViewer)}"
            )
        }

    val srk get() = infoList["srk"].orEmpty()

    val from get() = infoList["from"]

    /**
     * Live and replay both read the id from the "liveId" key, short clips from "shortClipId"; a
     * URL with no recognized type yields 0, which isInvalidStartUrl treats as invalid.
     */
    val viewerId: Long
        get() = when {
            isLive -> {
                liveId
            }

            isReplay -> {
                liveId
            }

            isShortClip -> {
                shortClipId
            }

            else -> {
                0L
            }
        }

    val liveId get() = infoList["liveId"].safeToLong()

    val shortClipId get() = infoList["shortClipId"].safeToLong()

    private val referer get() = infoList["referer"]

    val isLive: Boolean get() = infoList["type"] == ShoppingLiveViewerType.LIVE.viewerType

    val isReplay: Boolean get() = infoList["type"] == ShoppingLiveViewerType.REPLAY.viewerType

    val isShortClip: Boolean get() = infoList["type"] == ShoppingLiveViewerType.SHORT_CLIP.viewerType

    val isReplayOrClip: Boolean get() = isReplay

    val isLiveOrReplay: Boolean get() = isLive || isReplay

    /**
     * paramShortClipId reads the query key "shortclipId" (lowercase i), distinct from the
     * path-derived "shortClipId" key, so a live or replay URL carrying that query counts as
     * related to a short clip.
     */
    val isRelatedLive: Boolean get() = paramShortClipId != 0L && !isShortClip

    val paramShortClipId get() = infoList["shortclipId"].safeToLong()

    /**
     * Splits the joined value back into a list, so "offFeature=sound&offFeature=pip" becomes
     * ["sound", "pip"]; an absent key gives an empty list.
     */
    private val offFeatures: List<String> get() = infoList["offFeature"]?.split(QUERY_VALUE_DELIMITER) ?: emptyList()

    /**
     * Matches only the exact lowercase string "true".
     */
    val isShowOnWebView: Boolean get() = infoList[URL_QUERY_PARAMETER_WEBVIEW] == "true"

    private fun getLcsUrl(isFirst: Boolean): String {
        val currentUrlStr = UrlEncoder.encode(url)
        val redirectUrl = if (isFirst) UrlEncoder.encode(referer.orEmpty()) else ""
        return "m?u=$currentUrlStr&e=$redirectUrl&EOU"
    }

    init {
        initialize()
    }

    /**
     * Any exception is caught below, so construction does not fail on a malformed url; the map is
     * just left partly filled.
     */
    private fun initialize() {
        // 라이브 url을 파라미터 맵으로 저장한다.
        var uri: Uri? = null
        try {
            uri = Uri.parse(url)
            infoList["host"] = uri.host
            infoList["serverPhase"] = ServerPhase.hmacKeyForHost(host = uri.host.orEmpty())

            // Each matching segment sets the type, and the id always comes from the last path
            // segment, not the segment after the match: for ".../lives/12345" type is live and
            // liveId is "12345". If several segments match, the last one in the path decides the
            // type.
            val pathSegments = uri.pathSegments!!
            for (pathSegment in pathSegments) {
                when (pathSegment) {
                    PATH_SHORT_CLIPS -> {
                        // ex) .../shortclips/1234
                        infoList["type"] = ShoppingLiveViewerType.SHORT_CLIP.viewerType
                        setShortClipId(uri.lastPathSegment)
                    }

                    PATH_REPLAYS -> {
                        // ex) .../replays/12345
                        infoList["type"] = ShoppingLiveViewerType.REPLAY.viewerType
                        setLiveId(uri.lastPathSegment)
                    }

                    PATH_LIVES -> {
                        // ex) .../lives/12345
                        infoList["type"] = ShoppingLiveViewerType.LIVE.viewerType
                        setLiveId(uri.lastPathSegment)
                    }
                }
            }

            // The segment after "externals" is the external service id.
            for (i in pathSegments.indices) {
                if (pathSegments[i] == PATH_EXTERNALS) {
                    // Takes the segment following "externals"; when "externals" is the final
                    // segment this index is out of range, and the exception lands in the catch
                    // block below.
                    setExternalServiceId(pathSegments[i + 1])
                }
            }

            // Without an externals segment the viewer defaults to the NAVER service id, written
            // both to the map and to the global config.
            if (pathSegments.contains(PATH_EXTERNALS).not()) {
                val serviceAppType = ServiceAppType.NAVER
                infoList["externalServiceId"] = serviceAppType.externalServiceId
                ShoppingLiveViewerSdkConfigsManager.externalServiceId = serviceAppType.externalServiceId
            }

            // url에서 query parameters를 리스트에 저장
            uri.queryParameterNames.forEach {
                // Query values are stored after the path values, so a query key such as "type" or
                // "liveId" overwrites what the path produced.
                val params = uri.getQueryParameters(it)
                if (params.size == 1) {
                    infoList[it] = params[0]
                } else {
                    // Repeated keys are joined with QUERY_VALUE_DELIMITER, so two "offFeature"
                    // values become "sound, pip".
                    infoList[it] = params.joinToString(QUERY_VALUE_DELIMITER)
                }
            }

            Logger.debugLog(TAG, "url:$url")
            infoList.forEach {
                Logger.debugLog(TAG, "key=${it.key}, value=${it.value}")
            }
            Logger.debugLog(TAG, "/////////////")
            // Runs after the query loop, so a non-blank prevUrl replaces any "referer" query
            // value.
            setReferer(prevUrl)
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.reportError(TAG, "LiveUrlParser > 파싱에러, url=$url", e)
            // On failure only liveId is recovered from the last path segment; type may be unset,
            // in which case viewerId still returns 0.
            infoList["liveId"] = uri?.lastPathSegment.orEmpty()
        }
    }

    /**
     * Marks the viewer external and overwrites the shared global service id as a side effect of
     * constructing this object.
     */
    private fun setExternalServiceId(serviceId: String) {
        isExternalViewer = true
        infoList["externalServiceId"] = serviceId
        ShoppingLiveViewerSdkConfigsManager.externalServiceId = serviceId
    }

    private fun setShortClipId(shortClipId: String?) {
        infoList["shortClipId"] = shortClipId
    }

    private fun setLiveId(id: String?) {
        infoList["liveId"] = id
    }

    /**
     * Blank input is ignored, so an existing referer is never cleared.
     */
    internal fun setReferer(prevUrl: String) {
        if (prevUrl.isNotBlank()) {
            infoList["referer"] = prevUrl
        }
    }

    private fun isOffFeature(feature: ShoppingLiveViewerFeature): Boolean = offFeatures.contains(feature.value)

    /**
     * The drawer stays enabled unless both swipe and the right content layer are switched off.
     */
    fun isDrawerEnabled(): Boolean = isOffFeatureSwipe.not() || isOffFeatureContentLayerRight.not()

    internal val isOffFeatureSound get() = isOffFeature(ShoppingLiveViewerFeature.FEATURE_SOUND)

    internal val isOffFeatureSwipe get() = isOffFeature(ShoppingLiveViewerFeature.FEATURE_SWIPE)

    /**
     * The general FEATURE_CONTENT_LAYER switch disables all three content-layer sides; each side
     * can also be switched off on its own.
     */
    internal val isOffFeatureContentLayerClose
        get() =
            isOffFeature(ShoppingLiveViewerFeature.FEATURE_CONTENT_LAYER) ||
                isOffFeature(ShoppingLiveViewerFeature.FEATURE_CONTENT_LAYER_CLOSE)

    internal val isOffFeatureContentLayerLeft
        get() =
            isOffFeature(ShoppingLiveViewerFeature.FEATURE_CONTENT_LAYER) ||
                isOffFeature(ShoppingLiveViewerFeature.FEATURE_CONTENT_LAYER_LEFT)

    internal val isOffFeatureContentLayerRight
        get() =
            isOffFeature(ShoppingLiveViewerFeature.FEATURE_CONTENT_LAYER) ||
                isOffFeature(ShoppingLiveViewerFeature.FEATURE_CONTENT_LAYER_RIGHT)

    internal val isOffFeaturePip get() = isOffFeature(ShoppingLiveViewerFeature.FEATURE_PIP)

    internal val commonCommentNo: String
        get() = infoList["sCommentNo"].orEmpty()

    /**
     * Null when the URL has no "shortclipId" query; otherwise builds a short-clip URL carrying
     * this request's swipe and offFeature parameters.
     */
    val urlIfReturnToShortClip get() = paramShortClipId.let { if (it == 0L) null else with(ShoppingLiveViewerUrlMaker) { ShoppingLiveViewerUrl.instance.getShortClipUrl(shortClipId = it).appendSwipeParam(viewerRequestInfo = this@ShoppingLiveViewerRequestInfo).addOffFeatureParams(this@ShoppingLiveViewerRequestInfo) } }

    /**
     * Three-state, so callers can tell an explicit "false" from an absent parameter; any other
     * value counts as EMPTY.
     */
    internal val notification: ShoppingLiveViewerUrlNotification
        get() = when (infoList["noti"]) {
            "true" -> ShoppingLiveViewerUrlNotification.TRUE
            "false" -> ShoppingLiveViewerUrlNotification.FALSE
            else -> ShoppingLiveViewerUrlNotification.EMPTY
        }

    /**
     * Strips one trailing 'p' before parsing: "1080p" gives 1080 and "720" gives 720, while "p"
     * alone is kept as is because lastIndex is 0 and so gives null.
     */
    internal val resolution
        get() = infoList["resolution"]?.run {
            val lastIndex = this.lastIndex
            val value1080P = when {
                this.last() == 'p' && lastIndex >= 1 -> this.substring(0, lastIndex)
                else -> this
            }
            value1080P.toIntOrNull()
        }

    /**
     * Landscape applies only to live and replay; toBoolean accepts "true" in any case, and
     * anything else, including absence, gives false.
     */
    internal fun isLandscapeScheme(): Boolean {
        return if (isLive || isReplay) {
            infoList["isLandscape"]?.toBoolean() ?: false
        } else {
            false
        }
    }

    /**
     * Builds a live URL for liveId and carries over from, tr and srk when present, plus one
     * offFeature parameter per disabled feature.
     */
    fun getLiveEndUrlAppendExistQuery(liveId: Long): String = Uri.parse(ShoppingLiveViewerUrl.instance.getLiveUrl(liveId)).buildUriWith {
        infoList["from"]?.let { appendQueryParameter("from", it) }
        infoList["tr"]?.let { appendQueryParameter("tr", it) }
        infoList["srk"]?.let { appendQueryParameter("srk", it) }
        addOffFeature(this)
    }.toString()

    /**
     * Including the parent view's hash keeps keys distinct when the same viewer shows product
     * modules in different containers.
     */
    internal fun getProductModuleKey(parentView: ViewGroup): String {
        return "PRODUCT_MODULE_${this.viewerType.name}_${this.viewerId}_${parentView.hashCode()}"
    }

    /**
     * Falls back to LIVE when no type was parsed, even though viewerId is 0 in that case.
     */
    internal val viewerType
        get() = when {
            isLive -> {
                ShoppingLiveViewerType.LIVE
            }

            isReplay -> {
                ShoppingLiveViewerType.REPLAY
            }

            isShortClip -> {
                ShoppingLiveViewerType.SHORT_CLIP
            }

            else -> {
                ShoppingLiveViewerType.LIVE
            }
        }

    /**
     * Inverse of the join done in initialize: each feature is appended as its own "offFeature"
     * parameter.
     */
    fun addOffFeature(builder: Uri.Builder) {
        for (feature in offFeatures) {
            builder.appendQueryParameter("offFeature", feature)
        }
    }

    /**
     * 비교할 값은 viewerType과 viewerId이다.
     */
    internal fun isViewerUrlChanged(other: ShoppingLiveViewerRequestInfo?): Boolean {
        // Returns false when other is null, treating it as no change.
        return other?.let {
            this.viewerType != it.viewerType || this.viewerId != it.viewerId
        } ?: false
    }

    internal val ea: String?
        get() = infoList["ea"]

    internal val fm: String?
        get() = infoList["fm"]

    internal val sn: String?
        get() = infoList["sn"]

    internal val liveLatency: String?
        get() = infoList["latency"]

    internal val seekPositionSecond: Long
        get() {
            return try {
                // A missing or non-numeric "t" gives 0, which hasSeekPositionSecond reads as no
                // seek position.
                infoList["t"]?.toLongOrNull() ?: 0
            } catch (ignored: Throwable) {
                0
            }
        }

    /**
     * Live streams never report a seek position, whatever "t" holds.
     */
    internal fun hasSeekPositionSecond(): Boolean {
        return !isLive && seekPositionSecond != 0L
    }

    internal fun isPagerInit(): Boolean = isRelatedLive

    /**
     * A blank url or a viewerId of 0, as for a URL with no recognized type, marks the start URL
     * invalid.
     */
    internal fun isInvalidStartUrl(): Boolean = url.isBlank() || viewerId == 0L

    internal fun hasFmSnEa(): Boolean {
        return isNotNullOrBlank(fm) ||
            isNotNullOrBlank(sn) ||
            isNotNullOrBlank(ea)
    }

    /**
     * Short clips also map to PATH_LIVES here; only replays choose PATH_REPLAYS.
     */
    val typePathValue get() = if (isLive.not() && isReplay) PATH_REPLAYS else PATH_LIVES

    internal val neloLogString: String get() = "viewerId:$viewerId > type:$viewerType"

    /**
     * Live and replay report liveId and short clips shortClipId; the fixed fallback text is used
     * when no type was parsed.
     */
    internal fun getViewerInfoString() = if (isLive) {
        "type:$type liveId:$liveId viewerRequestInfo:$this"
    } else if (isReplay) {
        "type:$type liveId:$liveId viewerRequestInfo:$this"
    } else if (isShortClip) {
        "type:$type shortClipId:$shortClipId viewerRequestInfo:$this"
    } else {
        "viewer info null"
    }

    /** Same as [getViewerInfoString], for callers that read it as a property. */
    @get:JvmName("viewerInfoStringProperty")
    internal val viewerInfoString: String
        get() = getViewerInfoString()

    private fun makePageId(url: String): String {
        var pageId = ""
        try {
            val uri = Uri.parse(url)
            pageId = uri.pathSegments.joinToString("_")
        } catch (t: Throwable) {
            ShoppingLiveViewerLogger.reportError(TAG, "$TAG > makePageId($url)", t)
        }
        return pageId
    }

    /**
     * Builds the shared logging parameters from url, the viewer kind and the referer, with an
     * empty string when no referer was set.
     */
    internal fun getNlogCommonParams() = ShoppingLiveViewerNlogCommonParams(
        url,
        ShoppingLiveViewerNlogStmsIdValues.fromViewer(isExternalViewer, this.viewerType),
        makePageId(url),
        referer.orEmpty()
    )

    /**
     * Removes the keys from both url and the map, so the change survives a parcel round trip,
     * which rebuilds the map from url.
     */
    internal fun removeLiveEndUrlParams(vararg keyList: String) {
        val urlAfterRemoved = Uri.parse(url).removeQueryParams(*keyList)
        url = urlAfterRemoved.toString()
        for (key in keyList) {
            removeInfoListItem(key)
        }
    }

    internal fun removeInfoListItem(key: String) {
        infoList.remove(key)
    }

    internal fun removeOffFeatureSound() {
        val feature = ShoppingLiveViewerFeature.FEATURE_SOUND
        // Nothing to do when sound is not in the disabled list, leaving url untouched.
        if (isOffFeature(feature).not()) return

        val uri = Uri.parse(url)
        val queryParams = uri.getQueryParameters("offFeature").toMutableList().also {
            it.remove(feature.value)
        }

        // Rebuilds the query from scratch; keys other than offFeature keep only their first value
        // because getQueryParameter returns one value.
        val newUri = uri.buildUpon().clearQuery()
        uri.queryParameterNames.forEach { key ->
            if (key == "offFeature") {
                val newValues = queryParams.map { key to it }
                newUri.appendQueries(*newValues.toTypedArray())
            } else {
                newUri.appendQueryIfNotNull(key, uri.getQueryParameter(key))
            }
        }
        url = newUri.build().toString()
        // If sound was the only value, the offFeature parameter disappears from url and the map
        // holds an empty string, which offFeatures splits into a single empty entry.
        infoList["offFeature"] = queryParams.joinToString(QUERY_VALUE_DELIMITER)
    }

    internal val swipe get() = infoList["swipe"]

    /**
     * Prints url, the parsed map and a few constructor fields; animation and preview fields are
     * omitted.
     */
    override fun toString(): String {
        return "url=$url, " +
            "infoList=$infoList, " +
            "standByImageUrl=$standByImageUrl, " +
            "prevUrl=$prevUrl, " +
            "isEventViewer=$isEventViewer, " +
            "productLink:$productLink"
    }
}
