/*
 * Builds and rewrites viewer URLs: it adds tracking, swipe, external-user and off-feature
 * parameters to short-clip URLs, and it puts an externals path segment into URLs for services
 * other than NAVER. It also adds return parameters and JSON extras to product-bridge and cart
 * URLs, and turns a scheme Uri into a live or replay end URL. Request state comes either from
 * ShoppingLiveViewerSdkConfigsManager or from a passed ShoppingLiveViewerRequestInfo. When
 * building fails, several methods fall back to the input URL or to null, and log the error.
 * hasHeaderValue is shared mutable state that supplies the default hasHeader value for
 * product-bridge URLs.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.url

import android.net.Uri
import com.navercorp.android.selective.livecommerceviewer.config.ServiceAppType
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.urlmaker.ShoppingLiveProductEntryInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.urlmaker.ShoppingLiveProductEntryInfoRequestParam
import com.navercorp.android.selective.livecommerceviewer.data.common.model.urlmaker.ShoppingLiveReturnParamsRequestParam
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendQueryParam
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendSlSessionId
import com.navercorp.android.selective.livecommerceviewer.tools.extension.appendSwipeParam
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal object ShoppingLiveViewerUrlMaker {
    private val TAG = ShoppingLiveViewerUrlMaker::class.java.simpleName

    /**
     * Kept as a String because it is appended directly as a query value; the default argument in
     * makeProductBridgeUrl reads it on every call, so a change here affects all later calls that
     * omit the argument.
     */
    var hasHeaderValue: String = "false"

    fun String.toShortClipUrl(): String {
        // With no request info registered, the URL comes back untouched and no parameters are
        // added.
        val viewerRequestInfo = ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo ?: return this
        // Parameters are added in this order: fm and sn first, then swipe, then external-user
        // values, and last the off-feature parameters through a Uri builder.
        return this.appendQueryParam("fm", "shoppinglive").appendQueryParam("sn", "shortclip")
            .appendSwipeParam(viewerRequestInfo)
            .replaceExternalUserParams()
            .addOffFeatureParams(viewerRequestInfo)
    }

    // Adds the external user's esuk/esun parameters only when running as an external viewer.
    fun String.replaceExternalUserParams(): String {
        val manager = ShoppingLiveViewerSdkConfigsManager
        var url = this
        // If request info is missing, external viewers also get the URL back unchanged.
        val viewerRequestInfo = manager.viewerRequestInfo ?: return url
        if (!manager.isExternalViewer()) return url
        url = url.appendQueryParam("esuk", viewerRequestInfo.externalUserEsuk)
        url = url.appendQueryParam("esun", viewerRequestInfo.externalUserEsun)
        return url
    }

    fun String.addOffFeatureParams(viewerRequestInfo: ShoppingLiveViewerRequestInfo): String {
        // The request info decides which off-feature parameters go onto the builder; this method
        // only parses the URL and rebuilds it.
        return Uri.parse(this).buildUpon().apply {
            viewerRequestInfo.addOffFeature(this)
        }.build().toString()
    }

    fun String.makeExternalViewerUrl2(externalServiceId: String): String {
        // NAVER's own service id needs no externals segment, so the URL is returned unchanged.
        if (externalServiceId == ServiceAppType.NAVER.externalServiceId) {
            return this
        }
        return runCatching {
            Uri.parse(this).run {
                "$scheme://$host/externals/$externalServiceId$path" + (query?.let { "?$it" } ?: "")
            }
        }.getOrElse {
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "$TAG > makeExternalViewerUrl() 실패 > url=$this > message=${it.message}",
                it
            )
            this
        }
    }

    /** [makeExternalViewerUrl2] of [url] as a plain call. */
    fun makeExternalViewerUrl(url: String, externalServiceId: String): String =
        url.makeExternalViewerUrl2(externalServiceId)

    fun makeProductBridgeUrl(
        isPlace: Boolean,
        productBridgeUrl: String?,
        viewerRequestInfo: ShoppingLiveViewerRequestInfo,
        hasHeaderParamValue: String = hasHeaderValue
    ): String {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "데이터확인 ShoppingLiveViewerUrlMaker > makeProductBridgeUrlWithQueryParams > " +
                    "\n서버 응답값 productBridgeUrl = " + productBridgeUrl +
                    ", \nviewerRequestInfo = " + viewerRequestInfo.getViewerInfoString() +
                    ", \nheaderParamValue = " + hasHeaderParamValue +
                    ", \nviewerRequestInfo.getShortClipId() = " + viewerRequestInfo.shortClipId +
                    ", \nviewerRequestInfo.getParamShortClipId() = " + viewerRequestInfo.paramShortClipId
        )
        return when {
            // A null or blank bridge URL gives an empty string, not null.
            productBridgeUrl.isNullOrBlank() -> ""
            // Place URLs skip isNewWindow and hasHeader. Both branches add externalServiceId and
            // returnParams, and add the session id last.
            isPlace -> {
                val result = productBridgeUrl
                    .appendQueryParam("externalServiceId", viewerRequestInfo.externalServiceId)
                    .appendReturnParams(viewerRequestInfo)
                    .appendSlSessionId()
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "데이터확인 ShoppingLiveViewerUrlMaker > makeProductBridgeUrlWithQueryParams > " +
                            "isPlace()=true, 쿼리파람 추가 최종상품상세 productBridgeUrl = $result"
                )
                result
            }

            else -> {
                val result = productBridgeUrl
                    .appendQueryParam("externalServiceId", viewerRequestInfo.externalServiceId)
                    .appendQueryParam("isNewWindow", "true")
                    .appendQueryParam("hasHeader", hasHeaderParamValue)
                    .appendReturnParams(viewerRequestInfo)
                    .appendSlSessionId()
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "데이터확인 ShoppingLiveViewerUrlMaker > makeProductBridgeUrlWithQueryParams > " +
                            "isPlace()=false, 쿼리파람 추가 최종상품상세 productBridgeUrl = $result"
                )
                result
            }
        }
    }

    /**
     * Stores the return-params JSON under returnParams, and Uri.Builder percent-encodes it; if
     * anything throws, the input URL is returned as it was.
     */
    private fun String.appendReturnParams(viewerRequestInfo: ShoppingLiveViewerRequestInfo) : String {
        return runCatching {
            Uri.parse(this).buildUpon().apply {
                ShoppingLiveReturnParamsRequestParam.newInstance(viewerRequestInfo)
                    .run {
                        appendQueryParameter(
                            "returnParams",
                            jsonString
                        )
                    }
            }.toString()
        }.getOrDefault(this)
    }

    /**
     * Example: a Uri ending in "/123" with query "type=lives&a=1" gives getLiveUrl(123) + "?a=1".
     * A non-numeric last segment, or a query holding only type, throws inside the helpers, so null
     * is returned.
     */
    fun makeLiveEndUrl(uri: Uri): String? {
        return try {
            getEndPathFromUri(uri) + "?" + getQueryWithoutType(uri)
        } catch (throwable: Throwable) {
            ShoppingLiveViewerLogger.reportError(
                TAG,
                "ShoppingLiveSchemeManager > makeLiveEndUrlFromUri(): uri=" + uri + ", ==> ",
                throwable
            )
            null
        }
    }

    private fun getEndPathFromUri(uri: Uri): String {
        // Any type other than lives or replays gives an empty path, and a missing last segment
        // becomes id 0.
        when (uri.getQueryParameter("type")) {
            "lives" -> {
                return ShoppingLiveViewerUrl.instance.getLiveUrl(uri.lastPathSegment?.toLong() ?: 0L)
            }

            "replays" -> {
                return ShoppingLiveViewerUrl.instance.getReplayUrl(uri.lastPathSegment?.toLong() ?: 0L)
            }

            else -> return ""
        }
    }

    private fun getQueryWithoutType(uri: Uri): String {
        // Drops each pair whose name is exactly "type" and joins the rest with "&"; reduce throws
        // when nothing is left.
        return uri.query?.let { query ->
            query.split("&").filterNot { it.split("=")[0] == "type" }.reduce { acc, s -> "$acc&$s" }
        }.orEmpty()
    }

    fun makeCartUrl(url: String, viewerRequestInfo: ShoppingLiveViewerRequestInfo): String {
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "데이터확인 ShoppingLiveViewerUrlMaker > makeCartUrlWithQueryParams > " +
                    "viewerRequestInfo = " + viewerRequestInfo.getViewerInfoString() +
                    ", viewerRequestInfo.getShortClipId() = " + viewerRequestInfo.shortClipId +
                    ", viewerRequestInfo.getParamShortClipId() = " + viewerRequestInfo.paramShortClipId
        )
        return try {
            Uri.parse(url).buildUpon().apply {
                val viewerId = viewerRequestInfo.viewerId
                // Example: viewerId 42 gives "s_42" for a short clip and "b_42" otherwise.
                val cartFrom = if (viewerRequestInfo.isShortClip) "s_$viewerId" else "b_$viewerId"
                appendQueryParameter("cartFrom", cartFrom)

                // Running on the manager makes externalServiceId and getExternalServiceType()
                // resolve to its members.
                ShoppingLiveViewerSdkConfigsManager.run {
                    // Null fm, sn and ea become empty strings, and the return-params JSON is
                    // nested as one field of the entry info.
                    val param: ShoppingLiveProductEntryInfo = ShoppingLiveProductEntryInfo(
                        viewerId.toString(),
                        ShoppingLiveViewerType.findSourceType(viewerRequestInfo.viewerType.name),
                        externalServiceId,
                        getExternalServiceType(),
                        viewerRequestInfo.tr,
                        viewerRequestInfo.fm.orEmpty(),
                        viewerRequestInfo.sn.orEmpty(),
                        viewerRequestInfo.ea.orEmpty(),
                        ShoppingLiveReturnParamsRequestParam.newInstance(viewerRequestInfo).jsonString
                    )

                    appendQueryParameter(
                        "extras",
                        ShoppingLiveProductEntryInfoRequestParam(param).jsonString
                    )
                }
                ShoppingLiveViewerLogger.reportDebug(
                    TAG, "데이터확인 ShoppingLiveViewerUrlMaker > makeCartUrlWithQueryParams() : uriBuilder.toString()=$this"
                )
            }.toString()
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.reportError(
                TAG, "데이터확인 ShoppingLiveViewerUrlMaker > makeCartUrlWithQueryParams() ==> ", e
            )
            // If any step throws, the original URL is used and no cartFrom or extras are added.
            url
        }
    }

}
