/*
 * Forwards one encoded audio buffer to an RTMP stream through the capture manager, using a frame
 * and MediaCodec buffer info fixed at construction.
 */
package com.navercorp.vtech.broadcast.record

import android.media.MediaCodec
import com.navercorp.vtech.livesdk.core.DataFrame
import com.navercorp.vtech.livesdk.core.EmptyBase
import com.navercorp.vtech.livesdk.core.RtmpStream

class AudioDataSender(
        val manager: AVCaptureMgr,
        val source: EmptyBase,
        val info: MediaCodec.BufferInfo
) : Function1<RtmpStream, Unit> {
    override fun invoke(stream: RtmpStream) {
        // The cast throws ClassCastException unless source is a DataFrame.
        manager.sendAudioData(stream, (source as DataFrame).buffer, info)
    }
}
