/*
 * Maps a media API stage to one of three HmacUri endpoints. Each endpoint is read from native key
 * storage and built lazily on first use. Any stage other than DEVELOPMENT or CANDIDATE gets the
 * release endpoint.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.utils.HmacUri
import com.naver.prismplayer.utils.parseUriOrEmpty

object LivePlaybackUri {
    /**
     * Only the development endpoint passes a null second argument; stage and release pass a
     * provider that yields HmacKey.REAL.
     */
    private val dev by lazy { HmacUri(NativeSupport.getKey(context, 62).parseUriOrEmpty(), null as String?) }
    private val stage by lazy { HmacUri(NativeSupport.getKey(context, 63).parseUriOrEmpty()) { HmacKey.REAL } }
    private val release by lazy { HmacUri(NativeSupport.getKey(context, 64).parseUriOrEmpty()) { HmacKey.REAL } }
    internal fun uriOf(apiStage: MediaApi.Stage): HmacUri {
        return when (apiStage) {
            MediaApi.Stage.DEVELOPMENT -> dev
            MediaApi.Stage.CANDIDATE -> stage
            else -> release
        }
    }

}
