/*
 * Error predicate matching any throwable that is a PrismPlayerException, subclasses included.
 */
package com.naver.prismplayer.player

internal object PrismPlayerErrorFilter : (Throwable) -> Boolean {
    override fun invoke(it: Throwable): Boolean {
        return it is PrismPlayerException
    }
}
