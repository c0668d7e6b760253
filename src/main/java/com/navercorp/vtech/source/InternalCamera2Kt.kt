/*
 * Turns CameraCharacteristics into a SourceParameter listing what the camera supports. It also
 * provides helpers for capture: metering rectangles in sensor space, size area and aspect ratio,
 * and copying a YUV_420_888 Image into an NV21 byte array. availableCameraParam crosses output
 * sizes with fixed frame rates to build preview configs (SurfaceTexture sizes) and raw-buffer
 * configs (YUV sizes). It then records zoom, exposure, flash, stabilization, white balance, focus,
 * sensor and lens values, using defaults or leaving keys out where the camera reports nothing.
 */
package com.navercorp.vtech.source

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.params.MeteringRectangle
import android.media.Image
import android.util.Range
import android.util.Size
import com.navercorp.vtech.source.core.SourceParameter

/**
 * Reads what a Camera2 camera supports into the parameters that [InternalCamera2] and its callers
 * look up: the capture configs (one fixed-fps config a size and fps range), high-speed and raw
 * buffer configs, zoom, exposure, flash, stabilization, white balance, focus, sensor and lens
 * facts.
 */
internal fun availableCameraParam(characteristics: CameraCharacteristics): SourceParameter = runOrWrapException {
    // No config can be built without a stream configuration map, so this is the only missing key
    // that throws instead of falling back.
    val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        ?: throw IllegalStateException("no stream configuration map")
    val fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES) ?: arrayOf()
    // Only ranges with equal bounds count. For example, [15,30], [30,30], [24,24] and [30,30] give
    // the fixed rates 30 and 24, in that order.
    val fixedFps = fpsRanges.filter { it.lower == it.upper }.map { it.upper }.distinct()
    val previewSizes = map.getOutputSizes(SurfaceTexture::class.java)?.toList() ?: listOf()
    // Builds one PRIVATE-format config per size and fixed rate, so 3 sizes and 2 rates give 6
    // configs. When no fps range is fixed, the list is empty.
    val sourceConfigs = previewSizes.flatMap { size -> fixedFps.map { fps -> SourceConfig(size, fps, ImageFormat.PRIVATE) } }
    val rawBufferConfigs = (map.getOutputSizes(ImageFormat.YUV_420_888)?.toList() ?: listOf())
        .flatMap { size -> fixedFps.map { fps -> SourceConfig(size, fps, ImageFormat.YUV_420_888) } }
    // Any exception from the high-speed queries yields an empty list instead of failing the whole
    // read.
    val highSpeedConfigs = runCatching {
        map.highSpeedVideoSizes.flatMap { size ->
            map.getHighSpeedVideoFpsRangesFor(size).filter { it.lower == it.upper }
                .map { SourceConfig(size, it.upper, ImageFormat.PRIVATE) }
        }
    }.getOrDefault(listOf())

    // Any value other than back or front, including a missing key, maps to FACING_EXTERNAL.
    val facing = when (characteristics.get(CameraCharacteristics.LENS_FACING)) {
        CameraMetadata.LENS_FACING_BACK -> Facing.FACING_BACK
        CameraMetadata.LENS_FACING_FRONT -> Facing.FACING_FRONT
        else -> Facing.FACING_EXTERNAL
    }
    // The zoom range runs from 1 to the reported maximum, so a camera without the key gets the
    // range 1..1.
    val maxZoom = characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
    val compensationRange = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE) ?: Range(0, 0)
    val flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
    // A type is added only when its ON mode is listed, so OFF never appears in the set and a
    // camera with neither gives an empty set.
    val stabilization = mutableSetOf<ImageStabilizationType>().apply {
        if (characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES)
                ?.contains(CameraMetadata.CONTROL_VIDEO_STABILIZATION_MODE_ON) == true
        ) add(ImageStabilizationType.DIGITAL)
        if (characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION)
                ?.contains(CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON) == true
        ) add(ImageStabilizationType.OPTICAL)
    }
    val awbModes = characteristics.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES) ?: intArrayOf()
    // Keeps enum order and includes only modes whose AWB value the camera lists. WB_MANUAL is
    // included whenever AWB OFF is available.
    val whiteBalances = WhiteBalance.values().filter { it.mode in awbModes }

    SourceParameter().apply {
        set(CameraVideoSource.SourceParameterKey.CAMERA_FACING, facing)
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_SOURCE_CONFIG, sourceConfigs.toMutableList())
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_FIXED_FPS_CAPTURE, fixedFps.isNotEmpty())
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_ZOOM_RANGE, Range(1f, maxZoom))
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_EXPOSURE_RANGE, compensationRange)
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_FLASH, flash)
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_IMAGE_STABILIZATION_TYPES, stabilization)
        set(CameraVideoSource.SourceParameterKey.SUPPORTED_WHITE_BALANCE_VALUES, whiteBalances)
        set(InternalCamera2.SourceParameterKey.SUPPORTED_HIGH_SPEED_SOURCE_CONFIG, highSpeedConfigs)
        set(InternalCamera2.SourceParameterKey.SUPPORTED_RAW_BUFFER_SOURCE_CONFIG, rawBufferConfigs)
        set(
            InternalCamera2.SourceParameterKey.SUPPORTED_FOCUS_MODES,
            characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES) ?: intArrayOf()
        )
        set(
            InternalCamera2.SourceParameterKey.LENS_INFO_MINIMUM_FOCUS_DISTANCE,
            characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE) ?: 0f
        )
        // Keys read through let are left out of the result when the camera lacks them, unlike the
        // keys above that get a default.
        characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)?.let {
            set(InternalCamera2.SourceParameterKey.SENSOR_INFO_ACTIVE_ARRAY_SIZE, it)
        }
        set(InternalCamera2.SourceParameterKey.SENSOR_ORIENTATION, characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0)
        characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE)?.let {
            set(InternalCamera2.SourceParameterKey.SENSOR_INFO_PHYSICAL_SIZE, it)
        }
        characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS)?.let {
            set(InternalCamera2.SourceParameterKey.LENS_INFO_AVAILABLE_FOCAL_LENGTHS, it)
        }
        characteristics.get(CameraCharacteristics.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT)?.let {
            set(InternalCamera2.SourceParameterKey.SENSOR_INFO_COLOR_FILTER_ARRANGEMENT, it)
        }
        // ISO and exposure time ranges are left unset when the camera has no manual sensor control.
        characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE)?.let {
            set(InternalCamera2.SourceParameterKey.SUPPORTED_ISO_RANGE, it)
        }
        characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE)?.let {
            set(InternalCamera2.SourceParameterKey.SUPPORTED_EXPOSURE_TIME_RANGE, it)
        }
        set(
            InternalCamera2.SourceParameterKey.SUPPORTED_APERTURES,
            characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES) ?: floatArrayOf()
        )
    }
}

/**
 * Metering rectangles in sensor coordinates for regions given in [0, 1] of the crop region, each
 * a square of side 2 * radius (in the crop's shorter side) around its centre, clipped to the crop.
 */
internal fun meteringRectanglesFrom(cropRegion: Rect, vararg regions: AutoMeteringRegion): Array<MeteringRectangle> =
    regions.map { region ->
        val half = (region.radius * minOf(cropRegion.width(), cropRegion.height())).toInt()
        // Example: with crop (0,0,4000,3000) and a region at centre (0.5,0.5) with radius 0.1,
        // half is 300 and the centre is (2000,1500), giving the rectangle (1700,1200)-(2300,1800).
        val centerX = cropRegion.left + (region.centerX * cropRegion.width()).toInt()
        val centerY = cropRegion.top + (region.centerY * cropRegion.height()).toInt()
        // Each edge is clamped on its own, so a region near the crop's border gives a smaller
        // rectangle. A centre outside the crop can shrink it to zero width or height.
        val left = (centerX - half).coerceIn(cropRegion.left, cropRegion.right)
        val top = (centerY - half).coerceIn(cropRegion.top, cropRegion.bottom)
        val right = (centerX + half).coerceIn(cropRegion.left, cropRegion.right)
        val bottom = (centerY + half).coerceIn(cropRegion.top, cropRegion.bottom)
        // Every region gets the same maximum weight, so no region counts more than another.
        MeteringRectangle(Rect(left, top, right, bottom), MeteringRectangle.METERING_WEIGHT_MAX)
    }.toTypedArray()

internal fun area(size: Size): Int = size.width * size.height

/**
 * Width over height as a float; for example, 1920x1080 gives about 1.78.
 */
internal fun aspectRatio(size: Size): Float = size.width.toFloat() / size.height

/**
 * Copies a YUV_420_888 image into dst as NV21: the Y plane, then V and U interleaved.
 */
internal fun Image.toByteArray(dst: ByteArray) {
    val yPlane = planes[0]
    var offset = 0
    val y = yPlane.buffer.duplicate()
    for (row in 0 until height) {
        for (col in 0 until width) {
            // Indexing by row and pixel stride skips any padding at the end of each row. For even
            // sizes, dst must hold width*height*3/2 bytes; for example, 1920x1080 needs 3,110,400.
            dst[offset++] = y.get(row * yPlane.rowStride + col * yPlane.pixelStride)
        }
    }
    val u = planes[1]
    val v = planes[2]
    val uBuffer = u.buffer.duplicate()
    val vBuffer = v.buffer.duplicate()
    // Chroma is sampled at half resolution in each direction, so a 1920x1080 image adds 960x540
    // V/U pairs after the luma.
    for (row in 0 until height / 2) {
        for (col in 0 until width / 2) {
            // V is written before U in each pair, which is the NV21 byte order.
            dst[offset++] = vBuffer.get(row * v.rowStride + col * v.pixelStride)
            dst[offset++] = uBuffer.get(row * u.rowStride + col * u.pixelStride)
        }
    }
}
