/*
 * Sets the auto white balance mode from the given WhiteBalance, writing the key only when the
 * builder holds a different value. For manual balance it also copies the saved temperature, as an
 * Int, into camera.whiteBalanceTemperature.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class WhiteBalanceRequest(
    private val balance: WhiteBalance,
    private val camera: InternalCamera2,
) : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        if (builder.get(CaptureRequest.CONTROL_AWB_MODE) != balance.mode) {
            builder.set(CaptureRequest.CONTROL_AWB_MODE, balance.mode)
        }
        if (balance == WhiteBalance.WB_MANUAL)
            camera.whiteBalanceTemperature = camera.savedWhiteBalanceTemperature.toInt()
    }
}
