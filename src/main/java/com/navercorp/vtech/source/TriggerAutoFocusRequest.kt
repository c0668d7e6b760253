/*
 * Switches focus to single-scan auto mode. It sets the focus regions that
 * InternalCamera2.meteringRectangles computes from the given metering region.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class TriggerAutoFocusRequest(
    private val camera: InternalCamera2,
    private val meteringRegion: AutoMeteringRegion
) : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
        builder.set(CaptureRequest.CONTROL_AF_REGIONS, camera.meteringRectangles(meteringRegion))
    }
}
