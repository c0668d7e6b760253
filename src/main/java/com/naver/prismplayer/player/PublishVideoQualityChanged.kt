/*
 * Callback that turns a video quality track into its label through QualityLabels and reports that
 * label, not the track itself, to a listener's quality-change hook.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.QualityLabels
import com.naver.prismplayer.player.quality.VideoQuality2

internal class PublishVideoQualityChanged(
    private val track: VideoQuality2
) : (EventListener) -> Unit {
    override fun invoke(reactor: EventListener) = notifyVideoQualityChanged(reactor)

    internal fun notifyVideoQualityChanged(
        reactor: EventListener
    ) {
        val label = QualityLabels.labelOf(track)
        reactor.onVideoQualityChanged(label)
    }
}
