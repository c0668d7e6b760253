/*
 * Applies a zoom factor to a capture request builder. From API level 30 (R) it sets the zoom ratio
 * key directly. Older versions get a crop region from computeCropRegion instead.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest
import android.os.Build

internal class ZoomRequest(
    private val zoom: Float,
    private val camera: InternalCamera2
) : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            builder.set(CaptureRequest.CONTROL_ZOOM_RATIO, zoom)
        else
            builder.set(
                CaptureRequest.SCALER_CROP_REGION, camera.computeCropRegion(
                    zoom
                )
            )
    }
}
