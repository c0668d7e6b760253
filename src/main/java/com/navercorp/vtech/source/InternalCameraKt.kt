/*
 * Reads what a legacy android.hardware.Camera device supports into a SourceParameter, and converts
 * between that API's strings and codes and this package's Facing and WhiteBalance types.
 * availableCameraParam opens the camera and reads its size and fps configurations, zoom, exposure,
 * flash, stabilization, view angles, white balance and ISO through the helpers below, then
 * releases it. Any failure inside runOrWrapException reaches the caller as a SourceException.
 * getSupportedIsoInfo tries several parameter keys in turn.
 */
package com.navercorp.vtech.source

import android.graphics.ImageFormat
import android.hardware.Camera
import android.os.Build
import android.util.Log
import android.util.Range
import android.util.Size

import com.navercorp.vtech.source.core.SourceException
import com.navercorp.vtech.source.core.SourceParameter

/**
 * Returns the result of function. A SourceException it throws is rethrown unchanged, and any other
 * throwable is wrapped in a new SourceException, so callers catch one exception type.
 */
fun <R> runOrWrapException(function: () -> R): R {
    return runCatching {
        function()
    }.onFailure {
        when (it) {
            is SourceException -> throw it
            else -> throw SourceException(it)
        }
    }.getOrThrow()
}

@Suppress("DEPRECATION")
internal fun availableCameraParam(cameraId: Int): SourceParameter = runOrWrapException {
    // Every parameter below is read while this camera is open. It is released once the
    // SourceParameter is built, or when any step fails.
    val camera = Camera.open(cameraId)
    try {
    val cameraParameter = camera.parameters
    val collectionFixedFps = supportedCaptureConfig(cameraParameter)
    var collection: List<SourceConfig>
    var isFixed = false

    // Fixed fps configs are preferred. The variable fps list is built only when no fixed range
    // exists, and isFixed records which kind of list was stored.
    collection = collectionFixedFps.map { SourceConfig(it.first, it.second, ImageFormat.NV21) }
    if (collection.isEmpty()) {
        Log.w("InternalCamera", "This camera does not support fixed fps capture")
        val collectionVariableFps = supportedVariableFpsCaptureConfig(cameraParameter)
        collection =
            collectionVariableFps.map { SourceConfig(it.first, it.second.lower, it.second.upper, ImageFormat.NV21) }
        isFixed = false
    } else {
        isFixed = true
    }

    val info = Camera.CameraInfo()
    Camera.getCameraInfo(cameraId, info)
    val facing = info.facing
    val zoomRange = if (cameraParameter.isZoomSupported) {
        // Zoom ratios are given in hundredths with the largest last, so a last ratio of 400 gives
        // the range 1.0 to 4.0.
        Range(1.toFloat(), cameraParameter.zoomRatios.last().toFloat() / 100f)
    } else {
        Range(1.toFloat(), 1.toFloat())
    }
    val compensationRange = Range.create(
        cameraParameter.minExposureCompensation,
        cameraParameter.maxExposureCompensation
    )
    // Flash counts as supported only when torch mode is listed, and a null mode list gives false.
    val isFlashSupported =
        cameraParameter.supportedFlashModes?.let { it.contains(Camera.Parameters.FLASH_MODE_TORCH) } == true
    val imageStabilizationType = if (cameraParameter.isVideoStabilizationSupported) {
        setOf(ImageStabilizationType.DIGITAL)
    } else {
        setOf()
    }
    val horizontalViewAngle = cameraParameter.horizontalViewAngle
    val verticalViewAngle = cameraParameter.verticalViewAngle

    val isoInfo = getSupportedIsoInfo(cameraParameter)
    val isoInfoKey: String? = isoInfo.first
    val supportedIso: List<String> = isoInfo.second

    // Modes containing "manual" are removed from the returned list before mapping. Unknown names
    // become WB_AUTO, and a null list gives an empty one.
    var whiteBalanceList = cameraParameter.supportedWhiteBalance?.apply { removeAll { it.contains("manual") } }?.map {
        convertToWhiteBalanceDefinition(it)
    }?.toList() ?: listOf()

    SourceParameter().apply {
        set(CameraVideoSource.SourceParameterKey.CAMERA_FACING, convertFacing(facing))
        set(
            CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG,
            collection.toMutableList()
        )
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_FIXED_FPS_CAPTURE, isFixed)
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_ZOOM_RANGE, zoomRange)
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_EXPOSURE_RANGE, compensationRange)
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_FLASH, isFlashSupported)
        set(
            CameraVideoSource.SourceParameterKey.SUPPORTED_IMAGE_STABILIZATION_TYPES,
            imageStabilizationType
        )
        set(CameraVideoSource.SourceParameterKey.HORIZONTAL_VIEW_ANGLE, horizontalViewAngle)
        set(CameraVideoSource.SourceParameterKey.VERTICAL_VIEW_ANGLE, verticalViewAngle)
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_WHITE_BALANCE_VALUES, whiteBalanceList)
        // The ISO key is stored only when one was found, while the value list is always stored
        // because it falls back to defaults.
        if (isoInfoKey != null) {
            set(InternalCamera.SourceParameterKey.INFO_ISO_KEY, isoInfoKey)
        }
        set(InternalCamera.SourceParameterKey.SUPPORTED_ISO_VALUES, supportedIso)
    }
    } finally {
        camera.release()
    }
}

/**
 * Any facing other than back or front is reported as FACING_EXTERNAL.
 */
private fun convertFacing(facing: Int): Facing = when (facing) {
    Camera.CameraInfo.CAMERA_FACING_BACK -> Facing.FACING_BACK
    Camera.CameraInfo.CAMERA_FACING_FRONT -> Facing.FACING_FRONT
    else -> Facing.FACING_EXTERNAL
}

/**
 * WB_AUTO and any value without its own branch map to auto white balance.
 */
internal fun convertToWhiteBalanceCameraParameters(balance: WhiteBalance): String = when (balance) {
    WhiteBalance.WB_CLOUDY_DAYLIGHT -> Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT
    WhiteBalance.WB_DAYLIGHT -> Camera.Parameters.WHITE_BALANCE_DAYLIGHT
    WhiteBalance.WB_FLUORESCENT -> Camera.Parameters.WHITE_BALANCE_FLUORESCENT
    WhiteBalance.WB_INCANDESCENT -> Camera.Parameters.WHITE_BALANCE_INCANDESCENT
    WhiteBalance.WB_SHADE -> Camera.Parameters.WHITE_BALANCE_SHADE
    WhiteBalance.WB_TWILIGHT -> Camera.Parameters.WHITE_BALANCE_TWILIGHT
    WhiteBalance.WB_WARM_FLUORESCENT -> Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT
    else -> Camera.Parameters.WHITE_BALANCE_AUTO
}

/**
 * Strings with no matching constant fall back to WB_AUTO, so several unknown modes can all map to
 * it.
 */
private fun convertToWhiteBalanceDefinition(value: String): WhiteBalance = when (value) {
    Camera.Parameters.WHITE_BALANCE_INCANDESCENT -> WhiteBalance.WB_INCANDESCENT
    Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT -> WhiteBalance.WB_WARM_FLUORESCENT
    Camera.Parameters.WHITE_BALANCE_AUTO -> WhiteBalance.WB_AUTO
    Camera.Parameters.WHITE_BALANCE_SHADE -> WhiteBalance.WB_SHADE
    Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT -> WhiteBalance.WB_CLOUDY_DAYLIGHT
    Camera.Parameters.WHITE_BALANCE_TWILIGHT -> WhiteBalance.WB_TWILIGHT
    Camera.Parameters.WHITE_BALANCE_FLUORESCENT -> WhiteBalance.WB_FLUORESCENT
    Camera.Parameters.WHITE_BALANCE_DAYLIGHT -> WhiteBalance.WB_DAYLIGHT
    else -> WhiteBalance.WB_AUTO
}

// Preview sizes paired with every fixed fps range (min == max), in frames per second
@Suppress("DEPRECATION")
private fun supportedCaptureConfig(cameraParameter: Camera.Parameters): List<Pair<Size, Int>> =
    cameraParameter.supportedPreviewSizes
        .flatMap { size ->
            cameraParameter.supportedPreviewFpsRange.filter {
                it[0] == it[1]
            }.map {
                // Fps values are scaled by 1000, so [30000, 30000] gives 30, and integer division
                // turns 29970 into 29. Each size pairs with each fixed range, so 3 sizes and 2
                // ranges give 6 entries.
                Pair(Size(size.width, size.height), it[1] / 1000)
            }
        }

// Preview sizes paired with every fps range, in frames per second
@Suppress("DEPRECATION")
private fun supportedVariableFpsCaptureConfig(cameraParameter: Camera.Parameters): List<Pair<Size, Range<Int>>> =
    cameraParameter.supportedPreviewSizes
        .flatMap { size ->
            cameraParameter.supportedPreviewFpsRange.map {
                // Both bounds are divided by 1000 with truncation, so [15000, 30000] becomes
                // Range(15, 30).
                Pair(Size(size.width, size.height), Range(it[0] / 1000, it[1] / 1000))
            }
        }

// 카메라 모델 별 iso value의 key값 및 value 값이 달라서 파라미터에 맞춰서 iso값 추출하도록 처리
@Suppress("DEPRECATION")
internal fun getSupportedIsoInfo(param: Camera.Parameters): Pair<String?, List<String>> {
    // The first of four keys with a non-empty value supplies the list, and a later key is read
    // only when the earlier ones are null or empty.
    var isoValues: String? = param.get("iso-values")
    if (isoValues.isNullOrEmpty()) {
        isoValues = param.get("iso-mode-values")
        if (isoValues.isNullOrEmpty()) {
            isoValues = param.get("iso-speed-values")
            if (isoValues.isNullOrEmpty()) {
                isoValues = param.get("nv-picture-iso-values")
            }
        }
    }
    val supportedIso: MutableList<String> = mutableListOf()
    val isoSet: MutableSet<String> = mutableSetOf()
    if (isoValues != null) {
        // Comma separated values, duplicates dropped
        isoValues.split(",").forEach {
            // Values are kept once each, in first-seen order, so "auto,100,auto" gives [auto,
            // 100]. They are not trimmed, so " 100" and "100" both stay.
            if (!isoSet.contains(it)) {
                supportedIso.add(it)
                isoSet.add(it)
            }
        }
    }

    // The returned key is the first of "iso", "iso-speed" and "nv-picture-iso" whose value is
    // non-empty.
    var iso: String? = "iso"
    var isoSpeed: String? = param.get(iso)
    if (isoSpeed.isNullOrEmpty()) {
        iso = "iso-speed"
        isoSpeed = param.get(iso)
        if (isoSpeed.isNullOrEmpty()) {
            iso = "nv-picture-iso"
            isoSpeed = param.get(iso)
            if (isoSpeed.isNullOrEmpty()) {
                // Models containing "Z00" keep the "iso" key
                iso = if (Build.MODEL.contains("Z00")) {
                    "iso"
                } else {
                    null
                }
            }
        }
    }

    // When no key yielded values, this fixed default list is returned instead.
    if (supportedIso.isEmpty()) {
        supportedIso.apply {
            add("auto")
            add("50")
            add("200")
            add("400")
            add("800")
            add("1600")
        }
    }

    return iso to supportedIso.toList()
}
