package com.naver.prismplayer.api

import android.content.Context
import com.naver.prismplayer.nativesupport.NativeSupport
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.parseUriOrEmpty

/**
 * The context the native key store is read with (the player's application).
 */
internal val context: Context
    get() = PrismPlayer.requireConfig.application

/**
 * The HMAC keys the API URLs are signed with; they come from the native key store, like the URLs.
 */
internal object HmacKey {
    val DEV: String? get() = NativeSupport.getKey(context, 1)
    val REAL: String? get() = NativeSupport.getKey(context, 0)
}

/**
 * The GPOP server: [uriOf] gives the real one or the test one.
 */
internal object GpopUri {
    private val real by lazy { NativeSupport.getKey(context, 70).parseUriOrEmpty() }
    private val test by lazy { NativeSupport.getKey(context, 71).parseUriOrEmpty() }

    fun uriOf(realGpop: Boolean) = if (realGpop) real else test
}
