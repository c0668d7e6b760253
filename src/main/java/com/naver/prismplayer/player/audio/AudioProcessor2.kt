package com.naver.prismplayer.player.audio

import androidx.media3.common.audio.AudioProcessor
import com.naver.prismplayer.player.PlayerEvent
import com.naver.prismplayer.player.PlayerEvent2

/**
 * An audio processor the player builds into its audio sink: besides the library's processing it
 * takes the player's audio effects, a bypass switch, the playback speed and pitch, and listeners
 * for what it reports.
 */
interface AudioProcessor2 : AudioProcessor {
    /**
     * Called with the chain's bypass flag.
     */
    fun setEnabled(value: Boolean)

    fun setPlaybackParameters(speed: Float, pitch: Float) {}

    fun setEffects(effects: Set<AudioEffect>?) {}

    fun setProcessorListener(listener: ((PlayerEvent) -> Unit)?) {}

    fun setPlayerListener(listener: ((PlayerEvent2) -> Unit)?) {}

    /**
     * Makes one processor for a player, given the effects set at that time.
     */
    interface AudioProcessorFactory {
        fun create(effects: Set<AudioEffect>?): AudioProcessor2
    }
}
