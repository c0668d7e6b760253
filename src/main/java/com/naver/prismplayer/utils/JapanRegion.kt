/*
 * Decides whether a region string names Japan by lowercasing it and matching a fixed code set;
 * null never matches.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.Media
import com.naver.prismplayer.player.PrismPlayer

private val japaneseRegionCodes = setOf("ja", "jp", "japan", "japanese")

internal fun currentRegion(): String? {
    // If reading the configured region throws, null is returned.
    return runCatching { PrismPlayer.requireConfig.region }.getOrNull()
}

internal fun Media.isJapanMedia(): Boolean = isJapanRegion(mediaApi.region)

internal fun isJapanRegion(region: String?): Boolean {
    if (region == null) {
        return false
    }
    return region.toLowerCaseUs() in japaneseRegionCodes
}
