/*
 * Calls the camera's builder extension inside with(camera), which puts that member extension in
 * scope.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest

internal class ImageStabilizationUpdate(
        private val camera: InternalCamera2,
        private val type: ImageStabilizationType) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        with(camera) { builder.setImageStabilization(type) }
    }

}
