/*
 * Guards every filter: processing after release throws, and data reaches processInternal only
 * while enabled, which starts false.
 */
package com.navercorp.vtech.broadcast.record.audio

abstract class BaseAudioFilter: AudioFilter {
    override var isEnabled = false

    override fun process(input: AudioData): AudioData {
        check(!isReleased) { "filter has already been released" }
        return if (isEnabled) processInternal(input) else input
    }

    abstract fun processInternal(input: AudioData): AudioData
}
