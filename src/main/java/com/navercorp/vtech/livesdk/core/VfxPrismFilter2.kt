/*
 * Filter blueprint that applies the vfxPrism effect using a LUT image and portrait and landscape
 * blend images loaded from three URIs.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxPrism
import com.navercorp.vtech.filterrecipe.source.UriImageSource

class VfxPrismFilter2 internal constructor(
        private val lutImageUri: Uri,
        private val portraitBlendImageUri: Uri,
        private val landscapeBlendImageUri: Uri
) : BaseFilterBlueprint() {
    /**
     * Three new UriImageSource objects are built on every frame, each with both flags false; the
     * pts and face results are not used.
     */
    override fun applyFilter(image: Image, pts: Long, lastResult: FaceDetectionResult?, currentResult: FaceDetectionResult?) =
        image.vfxPrism(
                UriImageSource(lutImageUri, false, false),
                UriImageSource(portraitBlendImageUri, false, false),
                UriImageSource(landscapeBlendImageUri, false, false))
}
