/*
 * Passes a lookup image loaded from a URI, together with splitSize, to vfxMultiLut. It also
 * supplies a renderer context that persists across frames and is freed in onRelease.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxMultiLutFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxMultiLut
import com.navercorp.vtech.filterrecipe.source.UriImageSource
import com.navercorp.vtech.filterrecipe.util.Size

internal class MultiLutFilter(
    private val lutImageUri: Uri,
    private val context: VfxMultiLutFilterRendererContext,
    private val splitSize: Size
) : BaseFilterBlueprint() {

    override fun applyFilter(
        image: Image,
        timestamp: Long,
        faceDetection: FaceDetectionResult?,
        unusedPreviousFaceDetection: FaceDetectionResult?
    ): Image {
        // The lookup source is rebuilt on every call, while the context is reused.
        val lutSource = UriImageSource(lutImageUri, false, false)
        return image.vfxMultiLut(lutSource, splitSize, context)
    }

    override fun onRelease() {
        context.release()
    }
}
