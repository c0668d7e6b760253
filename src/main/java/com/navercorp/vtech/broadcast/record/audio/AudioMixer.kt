package com.navercorp.vtech.broadcast.record.audio

import android.media.AudioFormat

/**
 * An endpoint responsible for merging multiple audio channels into a single channel.
 *
 * To add a new audio input to the mixer, call [createPipe].
 * To create a mixed output from the inputs, call [createMix].
 */
interface AudioMixer {
    /**
     * Each input to the mixer gets its own pipe in its own format.
     */
    fun createPipe(inputFormat: AudioFormat): AudioPipe
    /**
     * The callback receives the mixed data of the given pipes.
     */
    fun createMix(pipes: Set<AudioPipe>, outputCallback: (AudioData) -> Unit): AudioMix

    fun start()
    fun stop()
    fun release()

    companion object
}
