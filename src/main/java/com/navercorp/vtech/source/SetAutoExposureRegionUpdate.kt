/*
 * Sets the auto-exposure metering regions on the request, using the rectangles the camera computes
 * for the given region.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class SetAutoExposureRegionUpdate(
        private val camera: InternalCamera2,
        private val region: AutoMeteringRegion
) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.CONTROL_AE_REGIONS, camera.meteringRectangles(region))
    }

}
