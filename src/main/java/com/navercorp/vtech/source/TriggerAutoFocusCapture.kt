/*
 * Sets the autofocus trigger to start, asking the camera to begin a focus scan.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal object TriggerAutoFocusCapture : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START)
    }
}
