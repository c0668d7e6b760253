/*
 * Error predicate matching only PlaybackExceptions whose errorCode equals 2004; every other
 * throwable is rejected.
 */
package com.naver.prismplayer.player

import androidx.media3.common.PlaybackException

internal object PlaybackErrorCode2004Filter : (Throwable) -> Boolean {
    override fun invoke(it: Throwable): Boolean {
        return it is PlaybackException && it.errorCode == 2004
    }
}
