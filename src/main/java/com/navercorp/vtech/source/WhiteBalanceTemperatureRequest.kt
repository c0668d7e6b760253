/*
 * Applies a manual white balance temperature. Color correction switches to a transform matrix, and
 * its gains come from InternalCamera2.KelvinToRGB for the given Kelvin value.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class WhiteBalanceTemperatureRequest(
    private val temperature: Int,
    private val camera: InternalCamera2
) : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX)
        builder.set(
            CaptureRequest.COLOR_CORRECTION_GAINS,
            camera.KelvinToRGB(temperature)
        )
    }
}
