/*
 * Pushes one captured audio buffer into an audio pipe. It reads the timestamp, volume and channel
 * count from the capture result and logs the frame through the manager. It then sets the pipe
 * volume and sends the buffer with a nanosecond timestamp.
 */
package com.navercorp.vtech.broadcast.record

import arrow.core.Option
import arrow.core.getOrElse
import com.navercorp.vtech.broadcast.record.audio.AudioPipe
import com.navercorp.vtech.livesdk.core.NeloAudioFrame
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.MediaSource
import java.nio.ByteBuffer

class AudioFrameFeeder(
        val result: CaptureResult,
        val manager: AVCaptureMgr,
        val index: Int,
        val buffer: ByteBuffer
) : Function1<AudioPipe, Unit> {
    override fun invoke(pipe: AudioPipe) {
        // A missing timestamp throws IllegalArgumentException; any Number type is accepted and
        // widened to Long.
        val pts = (requireNotNull(result[MediaSource.CaptureResultKey.AUDIO_PTS_US]) as Number).toLong()
        // Volume is optional and defaults to 1 when the result has no entry.
        val volume = (Option.fromNullable(
                result[MediaSource.CaptureResultKey.AUDIO_VOLUME]
        ).getOrElse {
            1f
        } as Number).toFloat()
        // Converts microseconds to nanoseconds, for example 20000 us becomes 20000000 ns.
        val nanosecond = 1000 * pts
        val channels = (requireNotNull(result[MediaSource.CaptureResultKey.AUDIO_CHANNELS]) as Number).toInt()
        // remaining() is read before send, so the logged size is the count of unread bytes still
        // in the buffer.
        manager.nelog(
                100,
                NeloAudioFrame(
                        pts, index, channels, buffer.remaining(),
                        2
                )
        )
        pipe.setVolume(volume)
        pipe.send(buffer, nanosecond)
    }
}
