/*
 * Adds the image reader's surface as a capture target only while the requested result types
 * include the video byte buffer, and removes it otherwise. The reader receives frames only when
 * that type is requested.
 */
package com.navercorp.vtech.source

import android.hardware.camera2.CaptureRequest
import android.media.ImageReader
import com.navercorp.vtech.source.core.CaptureResult
import com.navercorp.vtech.source.core.VideoSource

internal class CaptureDataTypesUpdate(
        private val types: Set<CaptureResult.Key<*>>,
        private val reader: ImageReader) : (CaptureRequest.Builder) -> Unit {

    override fun invoke(builder: CaptureRequest.Builder) {
        if (types.contains(VideoSource.CaptureResultKey.VIDEO_BYTE_BUFFER)) {
            builder.addTarget(reader.surface)
        } else {
            builder.removeTarget(reader.surface)
        }
    }

}
