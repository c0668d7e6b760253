/*
 * Carries one progress snapshot of position, duration and buffered position, and passes them to a
 * listener in that order.
 */
package com.naver.prismplayer.player

internal class ProgressNotifier(
    val position: Long,
    val duration: Long,
    val bufferedPosition: Long
) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyProgress(listener)

    fun notifyProgress(listener: EventListener) {
        listener.onProgress(position, duration, bufferedPosition)
    }
}
