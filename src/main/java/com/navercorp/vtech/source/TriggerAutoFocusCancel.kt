/*
 * Sets the autofocus trigger key to idle in the given capture request builder.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal object TriggerAutoFocusCancel : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE)
    }
}
