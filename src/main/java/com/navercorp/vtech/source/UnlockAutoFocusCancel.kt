/*
 * Sets the autofocus trigger back to idle in the given capture request builder.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal object UnlockAutoFocusCancel : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
    }
}
