/*
 * Maps the boolean to torch or off flash mode. Torch keeps the light on continuously instead of
 * firing a single flash.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest

internal class FlashUpdate(
        private val flashOn: Boolean) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        val flashMode = if (flashOn) CameraMetadata.FLASH_MODE_TORCH
        else CameraMetadata.FLASH_MODE_OFF
        builder.set(CaptureRequest.FLASH_MODE, flashMode)
    }

}
