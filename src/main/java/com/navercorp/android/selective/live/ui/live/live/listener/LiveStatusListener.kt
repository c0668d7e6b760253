/*
 * Logs when the capture manager starts or closes local file recording, and tells apart a close
 * caused by lack of storage. Audio timestamp callbacks are received and ignored.
 */
package com.navercorp.android.selective.live.ui.live.live.listener

import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

class LiveStatusListener : AVCaptureMgr.BroadcastStatusListener {

    companion object {
        private const val TAG = "LiveStatusListener"
    }

    /**
     * Empty body, so the audio PTS value is discarded.
     */
    override fun onAudioFramePublishPtsUs(audioFramePtsUs: Long) {
    }

    override fun onAudioRestartFramePtsUs(audioFramePtsUs: Long) {
    }

    override fun onFileRecodingClose(isNotEnoughStorage: Boolean) {
        // The flag chooses between the storage-full message and a plain end message. Both are
        // logged at info level.
        if (isNotEnoughStorage) {
            LiveLogger.iWithNelo(
                TAG,
                message = "[PRISM SDK] onFileRecodingClose 단말기 용량이 부족하여 녹화가 종료됩니다",
            )
        } else {
            LiveLogger.iWithNelo(
                TAG,
                message = "[PRISM SDK] onFileRecodingClose 녹화 종료",
            )
        }
    }

    override fun onFileRecodingStart() {
        LiveLogger.iWithNelo(
            TAG,
            message = "[PRISM SDK] onFileRecodingStart 녹화 시작",
        )
    }
}
