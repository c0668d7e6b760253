/*
 * Switches a capture request between auto and manual exposure. It then assigns the camera's stored
 * properties back to themselves so the values that belong to the new mode are set again: flash
 * when enabling, and ISO, exposure time and aperture when disabling.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest

internal class AutoExposureModeUpdate(
        private val enabled: Boolean,
        private val camera: InternalCamera2) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        if (enabled) {
            builder.set(CaptureRequest.CONTROL_AE_MODE,
                    CameraMetadata.CONTROL_AE_MODE_ON)
            // Re-apply the stored flash state
            camera.flash = camera.flash

        } else if (!enabled) {
            builder.set(CaptureRequest.CONTROL_AE_MODE,
                    CameraMetadata.CONTROL_AE_MODE_OFF)
            // With auto exposure off, flash is forced off and the stored flag becomes false. A
            // later switch back to auto exposure therefore re-applies off rather than the earlier
            // flash state.
            if (camera.isFlashModeOn(camera.syncCamera)) {
                builder.set(CaptureRequest.FLASH_MODE,
                        CameraMetadata.FLASH_MODE_OFF)
                camera.flash = false
            }
            // Re-apply the stored manual exposure values
            camera.iso = camera.iso
            camera.exposureTime = camera.exposureTime
            camera.aperture = camera.aperture
        }
    }
}
