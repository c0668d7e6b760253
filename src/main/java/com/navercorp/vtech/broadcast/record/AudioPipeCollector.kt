/*
 * Adds every received audio pipe into the caller's set, so a repeated pipe is stored once.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.broadcast.record.audio.AudioPipe

internal class AudioPipeCollector(private val pipes: HashSet<AudioPipe>) : (AudioPipe) -> Unit {
    override fun invoke(pipe: AudioPipe) {
        pipes.add(pipe)
    }
}
