/*
 * Frame callback that renders a GL memory frame to the manager's encoder target, then closes any
 * resources attached to that frame.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.opengl.GLMemory

internal class GlFrameRenderAction(
    private val manager: AVCaptureMgr,
    private val index: Int
) : (GLMemory, CloseableResource?) -> Unit {
    override fun invoke(memory: GLMemory, resources: CloseableResource?) {
        // Invalidation for this memory and index is passed in as an action, and render errors are
        // routed to CaptureErrorHandler.
        manager.renderFrame(
            manager.encoderOpt, memory,
            RenderStage.RenderTarget.ENCODER, ManagerInvalidateAction(
                manager,
                memory,
                index
            ), CaptureErrorHandler(manager)
        )
        // This runs only after renderFrame returns; a null value means there is nothing extra to
        // free.
        resources?.close()
    }
}
