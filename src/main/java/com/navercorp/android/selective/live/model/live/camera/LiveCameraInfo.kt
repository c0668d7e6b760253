/*
 * Creates the capture source for one camera, wraps it in a media source, and answers zoom queries
 * from that capture source. The init block uses the legacy camera class for CAMERA1 and the
 * camera2 class for any other type, and stores that source before wrapping it.
 */
package com.navercorp.android.selective.live.model.live.camera

import android.hardware.camera2.CameraManager
import com.navercorp.android.selective.live.model.live.LiveResolutionType
import com.navercorp.vtech.source.CameraVideoSource
import com.navercorp.vtech.source.DefaultMediaSource
import com.navercorp.vtech.source.InternalCamera
import com.navercorp.vtech.source.InternalCamera2
import com.navercorp.vtech.source.SourceConfig

class LiveCameraInfo constructor(
    cameraManager: CameraManager,
    cameraId: String,
    val sourceConfig: SourceConfig,
    val type: LiveCameraType
) {
    /**
     * Computed from sourceConfig.resolution on first access, then cached.
     */
    val resolution by lazy {
        LiveResolutionType.getResolutionType(sourceConfig.resolution)
    }

    var cameraSource: CameraVideoSource? = null
    var mediaSource: DefaultMediaSource? = null

    init {
        val source = when (type) {
            LiveCameraType.CAMERA1 -> {
                // The legacy path needs a numeric id, so a non-numeric cameraId throws
                // NumberFormatException here.
                InternalCamera(cameraId.toInt(), sourceConfig)
            }
            else -> {
                InternalCamera2(cameraManager, cameraId, sourceConfig)
            }
        }
        cameraSource = source

        mediaSource = DefaultMediaSource(source, 44100, 1)
    }

    /**
     * Each zoom getter returns 0.0f when there is no camera source or zoom range, so 0 means
     * unknown rather than a real ratio.
     */
    fun getCurrentZoomRatio(): Float = cameraSource?.zoom ?: 0.0f

    fun getMaxZoomRatio(): Float = cameraSource?.supportedZoomRange?.upper ?: 0.0f

    fun getMinZoomRatio(): Float = cameraSource?.supportedZoomRange?.lower ?: 0.0f
}
