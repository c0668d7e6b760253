/*
 * Error predicate matching ParserExceptions whose message mentions "sync byte"; a null message
 * counts as no match.
 */
package com.naver.prismplayer.player

import androidx.media3.common.ParserException

internal object ParserSyncByteFilter : (Throwable) -> Boolean {
    override fun invoke(it: Throwable): Boolean {
        return it is ParserException && it.message?.contains("sync byte") ?: false
    }
}
