/*
 * Callable that copies its nullable abr flag onto each Event it is invoked with.
 */
package com.naver.prismplayer.analytics.qoe

internal class AbrLambda(val abr: Boolean?) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyAbr(event)
    }

    fun applyAbr(event: Event) {
        event.abr(abr)
    }
}
