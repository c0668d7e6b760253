/*
 * Callback that reports the buffer's presentation time, in microseconds, to the status listener,
 * but only while audio is enabled and a listener is set.
 */
package com.navercorp.vtech.livesdk.core

import android.media.MediaCodec
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

internal class AudioPtsNotifier(
    private val captureMgr: AVCaptureMgr,
    private val bufferInfo: MediaCodec.BufferInfo,
) : Function0<Unit> {
    override fun invoke() {
        if (captureMgr.audioEnabled) {
            captureMgr.broadcastStatusListener?.onAudioFramePublishPtsUs(bufferInfo.presentationTimeUs)
        }
    }
}
