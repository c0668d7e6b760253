/*
 * Applies a fixed set of audio pipes to an AudioMix as its inputs by calling setInputPipes with
 * that set.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.audio.AudioMix
import com.navercorp.vtech.broadcast.record.audio.AudioPipe

private class SetInputPipesAction(private val pipes: Set<AudioPipe>) : (AudioMix) -> Unit {
    override fun invoke(it: AudioMix) {
        it.setInputPipes(pipes)
    }
}
