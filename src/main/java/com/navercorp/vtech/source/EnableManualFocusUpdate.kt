/*
 * Turns autofocus off for manual focus, or sets continuous video autofocus when manual focus is
 * disabled.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class EnableManualFocusUpdate(
        private val enabled: Boolean) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        val afMode = if (enabled) CaptureRequest.CONTROL_AF_MODE_OFF else CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO
        builder.set(CaptureRequest.CONTROL_AF_MODE, afMode)
    }

}
