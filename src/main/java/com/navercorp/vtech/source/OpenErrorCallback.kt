package com.navercorp.vtech.source

import android.hardware.camera2.CameraDevice
import com.navercorp.vtech.source.core.SourceException

/**
 * Forwards camera errors reported during opening to the camera's optional error callback, passing
 * the camera rather than the device. Nothing happens when no callback is set.
 */
internal class OpenErrorCallback(
        private val camera: InternalCamera2) : (CameraDevice, SourceException) -> Unit {

    override fun invoke(device: CameraDevice, error: SourceException) {
        camera.errorCallback?.invoke(camera, error)
    }

}
