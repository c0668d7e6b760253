/*
 * Picks the signed VOD play API address for a given stage, API version and region. Three maps are
 * built lazily, each holding one HmacUri per stage. Each URI comes from NativeSupport under a
 * numeric key and is parsed, with null as the second HmacUri argument. uriOf uses the version 3
 * map for version 3 and, for any other version, picks the Japan or the default version 2 map by
 * region. hmacOf signs the version 2 address for the current region.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.currentRegion
import com.naver.prismplayer.utils.isJapanRegion
import com.naver.prismplayer.utils.parseUriOrEmpty

object VodPlayUri {
    private val playApi2Map: Map<MediaApi.Stage, HmacUri> by lazy {
        mapOf(
            MediaApi.Stage.DEVELOPMENT to HmacUri(NativeSupport.getKey(context, 50).parseUriOrEmpty(), null),
            MediaApi.Stage.CANDIDATE to HmacUri(NativeSupport.getKey(context, 51).parseUriOrEmpty(), null),
            MediaApi.Stage.RELEASE to HmacUri(NativeSupport.getKey(context, 52).parseUriOrEmpty(), null)
        )
    }
    private val japanPlayApi2Map: Map<MediaApi.Stage, HmacUri> by lazy {
        mapOf(
            MediaApi.Stage.DEVELOPMENT to HmacUri(NativeSupport.getKey(context, 53).parseUriOrEmpty(), null),
            MediaApi.Stage.CANDIDATE to HmacUri(NativeSupport.getKey(context, 54).parseUriOrEmpty(), null),
            MediaApi.Stage.RELEASE to HmacUri(NativeSupport.getKey(context, 55).parseUriOrEmpty(), null)
        )
    }
    private val playApi3Map: Map<MediaApi.Stage, HmacUri> by lazy {
        mapOf(
            MediaApi.Stage.DEVELOPMENT to HmacUri(NativeSupport.getKey(context, 56).parseUriOrEmpty(), null),
            MediaApi.Stage.CANDIDATE to HmacUri(NativeSupport.getKey(context, 57).parseUriOrEmpty(), null),
            MediaApi.Stage.RELEASE to HmacUri(NativeSupport.getKey(context, 58).parseUriOrEmpty(), null)
        )
    }

    /**
     * Returns null when uriOf finds no entry for the stage, because of the safe call.
     */
    fun hmacOf(apiStage: MediaApi.Stage): String? = uriOf(apiStage, 2)?.computeHmac()

    fun uriOf(apiStage: MediaApi.Stage, version: Int, region: String? = currentRegion()): HmacUri? {
        return when (version) {
            // Version 3 ignores the region argument, so one map serves every region.
            3 -> playApi3Map[apiStage]
            else -> if (isJapanRegion(region)) japanPlayApi2Map[apiStage] else playApi2Map[apiStage]
        }
    }
}
