package com.navercorp.vtech.source

import android.hardware.camera2.CameraMetadata

/**
 * White balance modes of a camera, with the Camera2 AWB mode each sets. WB_MANUAL turns AWB off
 * and takes a colour temperature instead of a preset.
 */
enum class WhiteBalance(val mode: Int) {
    WB_AUTO(CameraMetadata.CONTROL_AWB_MODE_AUTO),
    WB_MANUAL(CameraMetadata.CONTROL_AWB_MODE_OFF),
    WB_INCANDESCENT(CameraMetadata.CONTROL_AWB_MODE_INCANDESCENT),
    WB_FLUORESCENT(CameraMetadata.CONTROL_AWB_MODE_FLUORESCENT),
    WB_WARM_FLUORESCENT(CameraMetadata.CONTROL_AWB_MODE_WARM_FLUORESCENT),
    WB_DAYLIGHT(CameraMetadata.CONTROL_AWB_MODE_DAYLIGHT),
    WB_CLOUDY_DAYLIGHT(CameraMetadata.CONTROL_AWB_MODE_CLOUDY_DAYLIGHT),
    WB_TWILIGHT(CameraMetadata.CONTROL_AWB_MODE_TWILIGHT),
    WB_SHADE(CameraMetadata.CONTROL_AWB_MODE_SHADE)
}
