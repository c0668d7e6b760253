/*
 * Appends an image size parameter to urls on the selective service or the configured photo domain
 * and returns every other url unchanged. getUrl runs the two private domain checks, picks & or ?
 * as the separator, then adds type= with the high size token when LayoutUtils.isOverWXGA() is true
 * and the low one otherwise.
 */
package com.navercorp.android.selective.common

import android.content.Context
import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import org.apache.commons.lang3.StringUtils

object ThumbnailResizer {
    const val DTHUMB_DOMAIN = "dthumb"
    private const val NULL = "null"
    private const val AMPERSAND = "&"
    private const val QUESTION = "?"
    private const val TYPE = "type="

    const val FULL_LOW = "w800_q90"
    const val FULL_HIGH = "w1440_q90"
    const val TWO_LINE_LOW = "w320_q90"
    const val TWO_LINE_HIGH = "w450_q90"
    const val ONE_LINE_LOW = "w600_q90"
    const val ONE_LINE_HIGH = "w800_q90"
    const val SQUERE_LARGE_LOW = "f300_300_q90"
    const val SQUERE_MEDIUM_LOW = "f180_180_q90"
    const val SQUERE_SMALL_LOW = "f180_180_q90"
    const val SQUERE_LARGE_HIGH = "f480_480_q90"
    const val SQUERE_MEDIUM_HIGH = "f300_300_q90"
    const val SQUERE_SMALL_HIGH = "f180_180_q90"

    const val PROFILE_IMAGE = "f240_360_q90"
    const val PROFILE_IMAGE_SMART_STORE = "f200"

    /**
     * Yields "type=" + size, for example "type=w800_q90"; an empty size or the literal text "null"
     * gives an empty string.
     */
    private fun getTypeSize(size: String) = if (StringUtils.isEmpty(size).not() && size != NULL) TYPE + size else ""

    private fun isNotSelectiveDomain(url: String) = !url.contains("service=selective")

    /**
     * The blank check matters because every string contains an empty photoDomain, which without it
     * would mark all urls as photo-domain urls.
     */
    private fun isNotPhotoInfraDomain(url: String) = !url.contains(CommonManager.configs.photoDomain)
            || url.contains(TYPE) || CommonManager.configs.photoDomain.isBlank()

    /**
     * Get resized image url
     *
     * @param url       Image url
     * @param lowSize   string of low device size resolution
     * @param highSize  string of high device size resolution
     * @return          Image url with size
     */
    fun getUrl(context: Context,
               url: String?,
               lowSize: String,
               highSize: String = lowSize
    ): String? {
        if (url.isNullOrBlank() || (isNotSelectiveDomain(url) && isNotPhotoInfraDomain(url))) {
            return url
        }

        // Urls containing "dthumb" get & and all others get ?; an empty or "null" size still
        // leaves that bare separator at the end of the result.
        val query = if (url.contains(DTHUMB_DOMAIN)) AMPERSAND else QUESTION
        return StringBuilder(url).append(query)
            .append(if (LayoutUtils.isOverWXGA()) getTypeSize(highSize) else getTypeSize(lowSize))
            .toString()
    }
}
