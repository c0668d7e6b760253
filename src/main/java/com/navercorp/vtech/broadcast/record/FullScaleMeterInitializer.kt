/*
 * Creates and enables a full-scale audio level meter sized to a media source's channel count, then
 * stores it as Some on the capture manager. Level callbacks run on the listener handler's looper
 * and reach the listener through AudioLevelForwarder.
 */
package com.navercorp.vtech.broadcast.record

import arrow.core.Some

import com.navercorp.vtech.broadcast.record.audio.FullScaleMeter
import com.navercorp.vtech.source.core.MediaSource
import java.util.concurrent.TimeUnit

class FullScaleMeterInitializer(
    private val meterArgs: AVCaptureMgr.AudioLevelMeterParams,
    private val capture: AVCaptureMgr
) : Function1<MediaSource, Unit> {

    override fun invoke(src: MediaSource) {
        // A source with no channel count throws IllegalStateException here, before any meter is
        // built.
        val channels = src.params.get(MediaSource.SourceParameterKey.AUDIO_CHANNELS)
            ?: error("No audio channel count in the parameters of current media source")
        FullScaleMeter.createWithLooper(
            channelCount = channels,
            callbackLooper = meterArgs.listenerHandler.looper,
            periodTimespan = meterArgs.intervalInMs,
            periodUnit = TimeUnit.MILLISECONDS,
            lowerBoundInDbfs = meterArgs.lowerBoundInDbfs,
            callback = AudioLevelForwarder(meterArgs.listener)
        ).apply {
            isEnabled = true
        }.let { audioLevelMeter ->
            capture.audioLevelMeter = Some(audioLevelMeter)
        }
    }
}
