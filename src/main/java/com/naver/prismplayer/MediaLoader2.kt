/*
 * Declares a loader that turns a MediaSource2 into a Media delivered through a Single, with a
 * Parameter of options that all have defaults. The factory helpers build an already-failed Single
 * whose error wraps an InvalidParameterException or UnsupportedOperationException via
 * PrismPlayerException.createForLoad.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.PrismPlayerException
import io.reactivex.Single
import java.security.InvalidParameterException

interface MediaLoader2 {
    fun load(source: MediaSource2, param: Parameter = Parameter.DEFAULT): Single<Media>

    data class Parameter @JvmOverloads constructor(
            val shouldReload: Boolean = false,
            val liveStart: Boolean = false,
            val allowCache: Boolean = true,
            val offlinePlayback: Boolean = true,
            val extras: Map<String, Any> = emptyMap()
    ) {
        companion object {
            /**
             * Exposed as a static field so Java callers can use Parameter.DEFAULT directly.
             */
            @JvmField
            val DEFAULT = Parameter()
        }
    }

    companion object LoaderFactory {
        @JvmOverloads
        fun invalidParameterError(message: String? = null) = Single.error<Media>(
                PrismPlayerException.createForLoad(InvalidParameterException(message)))

        @JvmOverloads
        fun unsupportedError(message: String? = null) = Single.error<Media>(
                PrismPlayerException.createForLoad(UnsupportedOperationException(message)))
    }
}
