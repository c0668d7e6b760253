/*
 * Closes the camera and frees the resources tied to it. Stopping is tried first, but any failure
 * there is ignored so the remaining cleanup still runs.
 */
package com.navercorp.vtech.source

internal class CloseAction(
        private val camera: InternalCamera2) : () -> Unit {

    override fun invoke() {
        kotlin.runCatching {
            camera.stopInternal()
        }
        camera.initialAfRegions = null
        camera.syncCamera.close()
        camera.yuvImageFactory?.release()
        camera.yuvImageFactory = null
        camera.rawBufferSenderRef.getAndSet(null)?.release()
    }

}
