/*
 * Applies a manual sensor exposure time to a capture request. If the camera reports auto exposure
 * or flash as on, each is first switched off in the builder and its camera flag is cleared.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class ExposureTimeUpdate(
        private val camera: InternalCamera2,
        private val time: Long) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        if (camera.isAutoExposureModeOn(camera.syncCamera)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
            camera.autoExposureMode = false
        }
        if (camera.isFlashModeOn(camera.syncCamera)) {
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            camera.flash = false
        }
        // Camera2 expects this value in nanoseconds.
        builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, time)
    }

}
