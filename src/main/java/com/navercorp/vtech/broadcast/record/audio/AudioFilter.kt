package com.navercorp.vtech.broadcast.record.audio

import android.media.AudioFormat

interface AudioFilter: AudioFilterControl {
    /**
     * Format that process expects its input to be in.
     */
    val inputFormat: AudioFormat

    /**
     * Format of the data returned by process.
     */
    val outputFormat: AudioFormat

    /**
     * Returns the data after processing has happened.
     *
     * It is allowed to change the content of the buffer in-place and return the same data,
     * or to generate data in a new buffer and return that.
     */
    fun process(input: AudioData): AudioData

    /**
     * Frees the resources. Implementors can opt-out resources that will be freed by GC,
     * but calling this method is optimal.
     */
    fun release()
}
