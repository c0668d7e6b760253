/*
 * Blueprint for the VHS effect: each frame goes through vfxVhs with a lookup image, a portrait
 * blend image and a landscape blend image, plus a renderer context that this blueprint releases in
 * onRelease.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxDelayRgbFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxVhs
import com.navercorp.vtech.filterrecipe.source.UriImageSource

internal class VhsVfxBlueprint(val lutImageUri: Uri, val portraitBlendImageUri: Uri, val landscapeBlendImageUri: Uri, val context: VfxDelayRgbFilterRendererContext)
    : BaseFilterBlueprint() {

    /**
     * New UriImageSource objects are built from the stored URIs on every call, while the same
     * renderer context is reused for every frame.
     */
    override fun applyFilter(image: Image, timestamp: Long, faceResult: FaceDetectionResult?, prevFaceResult: FaceDetectionResult?): Image =
        image.vfxVhs(
            UriImageSource(lutImageUri, false, false),
            UriImageSource(portraitBlendImageUri, false, false),
            UriImageSource(landscapeBlendImageUri, false, false),
            context
        )

    /**
     * Frees the context that was passed into the constructor, so its lifetime ends with this
     * blueprint.
     */
    override fun onRelease() {
        context.release()
    }
}
