/*
 * Reports the stored player exception to one listener each time it is invoked.
 */
package com.naver.prismplayer.player

internal class ErrorNotifier(private val error: PrismPlayerException) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyError(listener)

    fun notifyError(listener: EventListener) {
        listener.onError(error)
    }
}
