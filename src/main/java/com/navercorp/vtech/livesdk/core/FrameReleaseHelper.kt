/*
 * Passes a rendered frame's texture, index and optional image to a capture scheduler. When there
 * is no scheduler, it closes the texture and image itself.
 */
package com.navercorp.vtech.livesdk.core

import android.util.Size
import com.navercorp.vtech.media.Image
import com.navercorp.vtech.opengl.GLMemory
import java.util.concurrent.atomic.AtomicInteger

internal object FrameReleaseHelper {
    @JvmStatic
    fun releaseFrame(captureScheduler: CaptureScheduler?, frameIndex: Long, textureSize: Size, textureId: GLMemory, textureImage: Image?) {
        if (captureScheduler != null) {
            if (textureImage != null) {
                // The image is wrapped with a reference count that starts at one, the single
                // reference for the submitted frame.
                val refCount = AtomicInteger(1)
                captureScheduler.submitFrame(textureId, frameIndex, CloseableResource(textureSize, textureImage, refCount))
            } else {
                // Without an image, the scheduler receives only the texture and index.
                captureScheduler.submitFrame(textureId, frameIndex, null)
            }
        } else {
            // No scheduler to hand the frame to: release its resources, ignoring failures
            runCatching { textureId.close() }
            if (textureImage != null) {
                runCatching { textureImage.close() }
            }
        }
    }
}
