/*
 * Creates the image factory and then opens the camera with an error callback. If opening throws,
 * the factory is released and cleared before the exception is rethrown. On success, the initial AF
 * regions are read from the request parameters.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest
import com.navercorp.vtech.media.NV21ImageFactory

internal class OpenAction(
        private val camera: InternalCamera2) : () -> Unit {

    override fun invoke() {
        camera.yuvImageFactory = NV21ImageFactory(3)
        try {
            camera.syncCamera.open(
                    camera.cameraManager,
                    camera.cameraId,
                    OpenErrorCallback(camera))
        } catch (t: Throwable) {
            camera.yuvImageFactory?.release()
            camera.yuvImageFactory = null
            throw t
        }
        camera.initialAfRegions = camera.syncCamera.getRequestParam(CaptureRequest.CONTROL_AF_REGIONS)
    }

}
