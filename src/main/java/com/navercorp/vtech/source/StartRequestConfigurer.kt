/*
 * Fills in the capture request used when a session starts, reading every setting from the shared
 * InternalCamera2 state. It targets the given surface and, when byte-buffer capture is requested,
 * the image reader's surface. It then sets the frame rate, focus, exposure, flash, white balance,
 * crop and stabilization. StartSessionLambda creates the image reader before it passes this object
 * to syncCamera.updateRequest, so the reader surface already exists when this runs.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest
import android.util.Range
import android.view.Surface
import com.navercorp.vtech.source.core.VideoSource

internal class StartRequestConfigurer(
    private val surface: Surface,
    private val camera: InternalCamera2,
) : (CaptureRequest.Builder) -> Unit {
    override fun invoke(builder: CaptureRequest.Builder) {
        val captureTargets = mutableListOf<Surface>(surface).also {
            // The reader surface is added only when this capture type is enabled and imageReader
            // is non-null. Otherwise only the given surface is a target.
            if (camera.captureDataTypes.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
                camera.imageReader?.run { it.add(this.surface) }
            }
        }
        for (target in captureTargets) {
            builder.addTarget(target)
        }

        // Both bounds are the same value, so a configured fps of 30 gives the range [30, 30] and
        // pins the frame rate.
        builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range.create(camera.sourceConfig.fps, camera.sourceConfig.fps))
        builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO)
        if (camera.autoExposureMode) {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            builder.set(
                CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION,
                camera.exposure
            )
            builder.set(
                CaptureRequest.FLASH_MODE,
                if (camera.flash) CaptureRequest.FLASH_MODE_TORCH else CaptureRequest.FLASH_MODE_OFF
            )
        }
        else {
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
            builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)
            // With auto exposure off, a zero iso, exposure time or aperture leaves that key as the
            // builder already holds it.
            if (camera.iso != 0)
                builder.set(CaptureRequest.SENSOR_SENSITIVITY, camera.iso)
            if (camera.exposureTime != 0L)
                builder.set(CaptureRequest.SENSOR_EXPOSURE_TIME, camera.exposureTime)
            if (camera.aperture != 0f)
                builder.set(CaptureRequest.LENS_APERTURE, camera.aperture)
        }

        builder.set(CaptureRequest.CONTROL_AWB_MODE, camera.whiteBalance.mode)
        // Manual white balance also switches color correction to a transform matrix. Its gains
        // come from the saved temperature, truncated to an Int.
        if (camera.whiteBalance == WhiteBalance.WB_MANUAL) {
            builder.set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX)
            builder.set(
                CaptureRequest.COLOR_CORRECTION_GAINS,
                camera.KelvinToRGB(camera.savedWhiteBalanceTemperature.toInt())
            )
        }
        builder.set(CaptureRequest.SCALER_CROP_REGION, camera.computeCropRegion(camera.zoom))
        with(camera) { builder.setImageStabilization(camera.imageStabilizationType) }
    }
}
