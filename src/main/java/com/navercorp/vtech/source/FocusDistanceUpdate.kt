/*
 * Writes a manual focus distance. Camera2 measures it in diopters, where 0 means infinity.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class FocusDistanceUpdate(
        private val distance: Float) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        builder.set(CaptureRequest.LENS_FOCUS_DISTANCE, distance)
    }

}
