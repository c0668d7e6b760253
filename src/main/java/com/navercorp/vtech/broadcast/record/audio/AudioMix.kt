/*
 * A mix fed by input pipes. The vararg overload turns its arguments into a set, which drops
 * duplicates.
 */
package com.navercorp.vtech.broadcast.record.audio

interface AudioMix {
    fun setInputPipes(pipes: Set<AudioPipe>)
    fun setInputPipes(vararg pipes: AudioPipe) {
        setInputPipes(pipes.toSet())
    }

    fun close()
    fun isClosed(): Boolean
}
