/*
 * Wraps frame completion as a callable that logs code 201 with a VideoFrame, using the timestamp
 * divided by 1000 (33000 becomes 33), then releases the encoder buffer pool.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.opengl.GLMemory

internal class ManagerInvalidateAction(
    val manager: AVCaptureMgr,
    val memory: GLMemory,
    val sequence: Int
) : () -> Unit { override fun invoke() {
    manager.nelog(201, VideoFrame(memory.timestamp / 1000, sequence))
    manager.encoderBufferPool.release()
}}
