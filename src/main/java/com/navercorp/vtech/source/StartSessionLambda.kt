/*
 * Starts a capture session on the shared camera state. It resets the reference clock and builds a
 * GLMemoryReader at the configured resolution, whose frames go to CaptureSurfaceAction on the
 * syncCamera handler. It can also create a raw-buffer ImageReader. It then starts syncCamera with
 * all output surfaces and applies StartRequestConfigurer.
 */
package com.navercorp.vtech.source

import android.graphics.ImageFormat
import android.view.Surface
import com.navercorp.vtech.opengl.GLMemoryReader

internal class StartSessionLambda(
    private val camera: InternalCamera2
) : () -> Unit {
    override fun invoke() {
        camera.refClock.reset()
        val outputs = arrayListOf<Surface>()

        camera.glMemoryReader = GLMemoryReader.newInstance(camera.sourceConfig.resolution.width, camera.sourceConfig.resolution.height, 3).apply {
            setTransformMatrix(camera.transformMatrix)
            setOnGLMemoryAvailableListener(CaptureSurfaceAction(camera), camera.syncCamera.handler)
        }
        val surface = camera.glMemoryReader!!.getSurface()
        outputs.add(surface)

        if (camera.enableRawBufferCapture) {
            camera.createImageReader(camera.rawBufferResolution.width, camera.rawBufferResolution.height).run {
                outputs.add(this.surface)
                // The buffer holds one frame. For example, 1280 x 720 at 12 bits per pixel gives
                // 1280*720*12/8 = 1,382,400 bytes.
                camera.rawBufferBytes = ByteArray(width * height * ImageFormat.getBitsPerPixel(this.imageFormat) / 8)
                camera.imageReader = this
            }
        }

        camera.syncCamera.start(outputs)
        camera.syncCamera.updateRequest(StartRequestConfigurer(surface, camera))
    }
}
