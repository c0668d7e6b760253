/*
 * Sends one encoded video buffer to an RTMP stream through the capture manager, after refreshing
 * the stream's bitrate.
 */
package com.navercorp.vtech.broadcast.record

import android.media.MediaCodec
import com.navercorp.vtech.livesdk.core.DataFrame
import com.navercorp.vtech.livesdk.core.EmptyBase
import com.navercorp.vtech.livesdk.core.RtmpStream

class VideoDataSender(
        val manager: AVCaptureMgr,
        val source: EmptyBase,
        val info: MediaCodec.BufferInfo
) : Function1<RtmpStream, Unit> {
    override fun invoke(stream: RtmpStream) {
        // The bitrate is copied from the controller on each frame, so the stream carries the
        // current value when the data is sent.
        stream.bitrate = manager.bitrateController.currentBitrate()
        manager.sendVideoData(stream, (source as DataFrame).buffer, info)
    }
}
