/*
 * Returns focus to continuous video mode and restores the focus regions to
 * camera.initialAfRegions, replacing the mode and regions that TriggerAutoFocusRequest sets.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class UnlockAutoFocusRequest(
    private val camera: InternalCamera2
) : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
        builder.set(CaptureRequest.CONTROL_AF_REGIONS, camera.initialAfRegions)
    }
}
