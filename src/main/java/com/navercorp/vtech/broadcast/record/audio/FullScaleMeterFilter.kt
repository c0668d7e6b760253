/*
 * Passes each audio buffer through unchanged while feeding it to a FullScaleMeter; enabled and
 * released state come from that meter, and input and output share one format.
 */
package com.navercorp.vtech.broadcast.record.audio

import android.media.AudioFormat

class FullScaleMeterFilter private constructor(
    private val format: AudioFormat,
    private val meter: FullScaleMeter
) : BaseAudioFilter(),
    FullScaleMeterFilterControl {

    override var isEnabled: Boolean by meter::isEnabled

    override val isReleased: Boolean by meter::isReleased

    override val inputFormat: AudioFormat get() = format

    override val outputFormat: AudioFormat get() = format

    override fun processInternal(input: AudioData): AudioData {
        // The meter queues peaks only while enabled, and throws once it has been released.
        meter.enqueueInput(input)
        return input
    }

    override fun release() {
        meter.release()
    }

    companion object
}
