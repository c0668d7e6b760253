/*
 * Callback that reports a float playback speed to a listener as a whole-number percentage.
 */
package com.naver.prismplayer.player

internal class PublishSpeedChanged(
    private val speed: Float
) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifySpeedChanged(listener)

    internal fun notifySpeedChanged(listener: EventListener) {
        // Scaling to percent truncates toward zero, so 1.5 becomes 150 and 0.333 becomes 33.
        listener.onPlaybackSpeedChanged((speed * 100).toInt())
    }
}
