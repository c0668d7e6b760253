/*
 * Sets auto-exposure compensation, turning auto exposure back on first if the given sync camera
 * reports it off. Compensation only has an effect while auto exposure is on.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class ExposureUpdate(
        private val camera: InternalCamera2,
        private val sync: SyncCamera,
        private val compensation: Int) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        if (!camera.isAutoExposureModeOn(sync)) {
            camera.autoExposureMode = true
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
        }
        // Counted in the device's compensation steps, not in whole EV.
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, compensation)
    }

}
