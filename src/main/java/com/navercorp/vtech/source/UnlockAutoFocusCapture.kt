/*
 * Sets the autofocus trigger to cancel, which ends any focus scan that is in progress.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal object UnlockAutoFocusCapture : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL)
    }
}
