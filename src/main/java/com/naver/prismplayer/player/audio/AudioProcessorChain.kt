package com.naver.prismplayer.player.audio

import android.os.Looper
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2

/**
 * The player's own audio processors, made from its processor factories: it passes them the
 * effects, the bypass switch, the playback looper and the listeners.
 */
interface AudioProcessorChain {
    var processorListener: ((PlayerEvent) -> Unit)?

    var playerListener: ((PlayerEvent2) -> Unit)?

    var playbackLooper: Looper?

    fun getAudioProcessors(): Array<AudioProcessor2>

    fun setBypass(value: Boolean)

    fun setProcessors(value: Set<AudioEffect>?)

    companion object {
        /**
         * Null when there is no factory, so the sink keeps only the library's processors.
         */
        @JvmStatic
        fun create(
            factories: Array<AudioProcessor2.AudioProcessorFactory>?,
            effects: Set<AudioEffect>?
        ): AudioProcessorChain? =
            factories?.takeIf { it.isNotEmpty() }?.let { DefaultAudioProcessorChain(it, effects) }
    }
}
