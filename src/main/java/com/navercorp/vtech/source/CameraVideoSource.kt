/*
 * Declares the camera-specific part of a video source: capability queries, adjustable settings
 * such as zoom, exposure and white balance, metering control, and raw frame callbacks. The two
 * shorter setRawBufferCaptureListener overloads fill in the missing handler or frame rate and
 * forward to the three-argument one, which implementers supply. SourceParameterKey names the typed
 * parameter keys under which camera capabilities such as zoom range, facing and view angles are
 * published. Each key is tied to a string id and a value class.
 */
package com.navercorp.vtech.source

import android.os.Handler
import android.os.Looper
import android.util.Range
import android.util.Size

import com.navercorp.vtech.broadcast.util.Orientation
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.SourceParameter
import com.navercorp.vtech.source.core.VideoSource

import java.nio.ByteBuffer

interface CameraVideoSource : VideoSource {

    val supportedZoomRange: Range<Float>

    val supportedExposureRange: Range<Int>

    val supportedFlash: Boolean

    val supportedWhiteBalanceValues: List<WhiteBalance>

    val supportedImageStabilizationTypes: Set<ImageStabilizationType>

    val supportedExposureTime: Boolean

    val facing: Facing

    val supportedAperture: Boolean

    val supportedAutoWhiteBalance: Boolean

    val supportedIso: Boolean

    var zoom: Float

    var exposure: Int

    var flash: Boolean

    var imageStabilizationType: ImageStabilizationType

    var whiteBalance: WhiteBalance

    var orientation: Orientation

    var captureDataTypes: Set<CaptureResult.Key<*>>

    fun runAutoMetering(x: Float, y: Float, radius: Float)

    fun cancelAutoMetering()

    /**
     * Reads the frame rate from params under VIDEO_FPS; if that entry is absent, !! throws
     * NullPointerException before any listener is set.
     */
    @Throws(IllegalArgumentException::class)
    fun setRawBufferCaptureListener(cb: ((CameraVideoSource, ByteBuffer, Size) -> Unit)?, handler: Handler) {
        val fps = params[VideoSource.SourceParameterKey.VIDEO_FPS]!!.toInt()
        setRawBufferCaptureListener(cb, handler, fps)
    }

    @Throws(IllegalArgumentException::class)
    fun setRawBufferCaptureListener(cb: ((CameraVideoSource, ByteBuffer, Size) -> Unit)?, handler: Handler, fps: Int)

    @Throws(IllegalArgumentException::class)
    fun setRawBufferCaptureListener(cb: ((CameraVideoSource, ByteBuffer, Size) -> Unit)?) {
        // With no handler given, callbacks are delivered on the main looper; a new Handler is made
        // on each call.
        val handler = Handler(Looper.getMainLooper())
        val fps = params[VideoSource.SourceParameterKey.VIDEO_FPS]!!.toInt()
        setRawBufferCaptureListener(cb, handler, fps)
    }

    object SourceParameterKey {

        /**
         * These unchecked casts only fix the key's generic type. The classes actually stored are
         * the raw MutableList, Range, Set and List classes, so element types are not checked at
         * runtime.
         */
        @JvmField
        val SUPPORTED_SOURCE_CONFIG = SourceParameter.Key("videoSource.camera.sourceConfig", MutableList::class.java as Class<MutableList<SourceConfig>>)

        @JvmField
        val SUPPORTED_FIXED_FPS_CAPTURE = SourceParameter.Key("videoSource.camera.supportedFixedFpsCapture", Boolean::class.java)

        @JvmField
        val SUPPORTED_ZOOM_RANGE = SourceParameter.Key("videoSource.camera.zoomRange", Range::class.java as Class<Range<Float>>)

        @JvmField
        val SUPPORTED_EXPOSURE_RANGE = SourceParameter.Key("videoSource.camera.exposureRange", Range::class.java as Class<Range<Int>>)

        @JvmField
        val SUPPORTED_FLASH = SourceParameter.Key("videoSource.camera.supportedFlash", Boolean::class.java)

        @JvmField
        val SUPPORTED_IMAGE_STABILIZATION_TYPES = SourceParameter.Key("videoSource.camera.supportedImageStabilizationTypes", Set::class.java as Class<Set<ImageStabilizationType>>)

        @JvmField
        val CAMERA_FACING = SourceParameter.Key("videoSource.camera.facing", Facing::class.java)

        @JvmField
        val HORIZONTAL_VIEW_ANGLE =
            SourceParameter.Key("videoSource.camera.viewAngle.horizontal", Float::class.java)

        @JvmField
        val VERTICAL_VIEW_ANGLE =
            SourceParameter.Key("videoSource.camera.viewAngle.vertical", Float::class.java)

        @JvmField
        val SUPPORTED_WHITE_BALANCE_VALUES = SourceParameter.Key("videoSource.camera.supportedWhiteBalanceList", List::class.java as Class<List<WhiteBalance>>)
    }
}
