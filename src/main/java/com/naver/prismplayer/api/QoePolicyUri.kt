/*
 * Resolves the QoE policy endpoint for a media API stage and exposes two mock strings. All of
 * these values are loaded lazily from native key storage on first access.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.MediaApi
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.utils.parseUriOrEmpty

object QoePolicyUri {
    private val dev by lazy { NativeSupport.getKey(context, 65).parseUriOrEmpty() }
    private val stage by lazy { NativeSupport.getKey(context, 66).parseUriOrEmpty() }
    private val real by lazy { NativeSupport.getKey(context, 67).parseUriOrEmpty() }
    /**
     * Both mock values fall back to an empty string when the native lookup returns null.
     */
    val MOCK_QUALITY by lazy { NativeSupport.getKey(context, 68) ?: "" }
    val MOCK_ERROR by lazy { NativeSupport.getKey(context, 69) ?: "" }

    fun uriOf(apiStage: MediaApi.Stage): Uri {
        return when (apiStage) {
            MediaApi.Stage.DEVELOPMENT -> dev
            MediaApi.Stage.CANDIDATE -> stage
            else -> real
        }
    }
}
