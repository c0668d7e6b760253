/*
 * On completion, logs a video frame record with the stored timestamp and code, then resets the
 * manager's encoder buffer pool.
 */
package com.navercorp.vtech.broadcast.record

import com.navercorp.vtech.livesdk.core.RenderStage
import com.navercorp.vtech.livesdk.core.VideoFrame

class CompletionNotifier(
        val manager: AVCaptureMgr, val timestamp: Long, val code: Int
) : Function0<Unit> {
    override fun invoke() {
        // Only the BOTH render target does this; every other connection mode does nothing.
        when (manager.connectionMode) {
            RenderStage.RenderTarget.BOTH -> {
                manager.nelog(201, VideoFrame(timestamp, code))
                manager.encoderBufferPool.reset()
            }
            else -> Unit
        }
    }
}
