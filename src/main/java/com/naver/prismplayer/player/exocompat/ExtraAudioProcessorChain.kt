/*
 * Wraps an audio processor chain so that playback speed and pitch are also pushed directly to the
 * extra processors. Every other call is delegated unchanged to the base chain.
 */
package com.naver.prismplayer.player.exocompat

import androidx.media3.common.PlaybackParameters
import androidx.media3.common.audio.AudioProcessor
import androidx.media3.common.audio.AudioProcessorChain
import com.naver.prismplayer.player.audio.AudioProcessor2

class ExtraAudioProcessorChain(
    private val baseAudioProcessorChain: AudioProcessorChain,
    private val extraProcessors: Array<AudioProcessor2>?
) : AudioProcessorChain {

    /**
     * The requested parameters are returned as given rather than the base chain's result. For
     * example, speed 1.5 and pitch 1.0 reach each extra processor exactly as 1.5 and 1.0.
     */
    override fun applyPlaybackParameters(playbackParameters: PlaybackParameters): PlaybackParameters {
        baseAudioProcessorChain.applyPlaybackParameters(playbackParameters)
        extraProcessors?.forEach {
            it.setPlaybackParameters(playbackParameters.speed, playbackParameters.pitch)
        }
        return playbackParameters
    }

    override fun applySkipSilenceEnabled(skipSilenceEnabled: Boolean): Boolean =
        baseAudioProcessorChain.applySkipSilenceEnabled(skipSilenceEnabled)

    override fun getAudioProcessors(): Array<AudioProcessor> =
        baseAudioProcessorChain.getAudioProcessors()

    override fun getMediaDuration(playoutDuration: Long): Long =
        baseAudioProcessorChain.getMediaDuration(playoutDuration)

    override fun getSkippedOutputFrameCount(): Long =
        baseAudioProcessorChain.getSkippedOutputFrameCount()
}
