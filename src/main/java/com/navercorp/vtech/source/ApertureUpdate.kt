/*
 * Applies a manual lens aperture to a capture request. If the camera reports auto exposure or
 * flash as on, each is first switched off in the builder and its camera flag is cleared.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class ApertureUpdate(
        private val camera: InternalCamera2,
        private val aperture: Float) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        if (camera.isAutoExposureModeOn(camera.syncCamera)) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
            camera.autoExposureMode = false
        }
        if (camera.isFlashModeOn(camera.syncCamera)) {
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            camera.flash = false
        }
        // Set after the mode changes so the aperture is requested with auto exposure off.
        builder.set(CaptureRequest.LENS_APERTURE, aperture)
    }

}
