/*
 * Builds thumbnail request URLs. buildProxyUrl wraps a source URL, enclosed in URL-encoded quotes,
 * as the src of the thumbnail host together with a type and service=selective. appendThumbnailSize
 * adds a type size parameter chosen by screen size. A URL that already holds a type parameter but
 * lacks service=selective is returned untouched.
 */
package com.navercorp.android.selective.livecommerceviewer.tools

import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.UrlEncoder
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils

object ThumbnailResizer {
    private const val TYPE_PREFIX = "type="
    private const val PARAM_SEPARATOR = "&"

    private const val QUERY_START = "?"
    private const val NULL_STRING = "null"
    const val DTHUMB_KEY = "dthumb"
    const val DEFAULT_LOW_SIZE = "f180_180_q90"
    const val DEFAULT_HIGH_SIZE = DEFAULT_LOW_SIZE

    private fun buildTypeParam(size: String): String {
        // Empty or literal "null" sizes produce no parameter, so appendThumbnailSize then appends
        // only the separator.
        return if (size.isEmpty() || size == NULL_STRING) "" else "$TYPE_PREFIX$size"
    }

    private fun hasTypeParam(url: String): Boolean {
        return url.contains(TYPE_PREFIX)
    }

    private fun isNotSelectiveService(url: String): Boolean {
        return !url.contains("service=selective")
    }

    fun buildProxyUrl(url: String, type: String): String {
        if (url.isEmpty()) return url
        // The source url is wrapped in encoded quotes
        return StringBuilder(ShoppingLiveViewerUrl.instance.getThumbnailUrl())
            .append("/?type=$type")
            .append(PARAM_SEPARATOR + "src=" + UrlEncoder.encode("\"", "UTF-8") + url + UrlEncoder.encode("\"", "UTF-8"))
            .append(PARAM_SEPARATOR + "service=selective")
            .toString()
    }

    fun appendThumbnailSize(url: String?, lowSize: String, highSize: String = lowSize): String? {
        if (url.isNullOrBlank()) return url
        if (isNotSelectiveService(url) && hasTypeParam(url)) return url

        return StringBuilder(url).apply {
            // A URL containing dthumb gets & as it is taken to have a query already; any other URL
            // gets ?. Example: size f180_180_q90 on a small screen turns url into
            // url?type=f180_180_q90.
            append(if (url.contains(DTHUMB_KEY)) PARAM_SEPARATOR else QUERY_START)
            append(
                if (LayoutUtils.isLargeScreen) {
                    buildTypeParam(highSize)
                } else {
                    buildTypeParam(lowSize)
                }
            )
        }.toString()
    }
}
