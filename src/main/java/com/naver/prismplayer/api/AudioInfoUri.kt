/*
 * Maps a media API stage to one of three lazily built HmacUri values, each parsed from a natively
 * supplied key; callers reach them only through uriOf.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.parseUriOrEmpty

object AudioInfoUri {

    private val dev: HmacUri by lazy {
        HmacUri(NativeSupport.getKey(context, 59).parseUriOrEmpty()) { HmacKey.DEV }
    }

    private val stage by lazy {
        HmacUri(NativeSupport.getKey(context, 60).parseUriOrEmpty()) { HmacKey.REAL }
    }

    private val real by lazy {
        HmacUri(NativeSupport.getKey(context, 61).parseUriOrEmpty()) { HmacKey.REAL }
    }

    /**
     * RELEASE and CANDIDATE both pair with HmacKey.REAL, and only DEVELOPMENT uses HmacKey.DEV.
     */
    internal fun uriOf(apiStage: MediaApi.Stage): HmacUri {
        return when (apiStage) {
            MediaApi.Stage.RELEASE -> real
            MediaApi.Stage.CANDIDATE -> stage
            MediaApi.Stage.DEVELOPMENT -> dev
        }
    }
}
