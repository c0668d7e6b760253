/*
 * Applies a film look built from a LUT and eight blend images, four for portrait and four for
 * landscape. Each applyFilter call builds nine new UriImageSource objects from the stored URIs and
 * passes them to vfxFilm. The class holds no other state and does not override release.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxFilm
import com.navercorp.vtech.filterrecipe.source.UriImageSource

class PortraitLandscapeFilmBlueprint(
    private val lutImageUri: Uri,
    private val portraitLightBlendImageUri: Uri,
    private val portraitGraintBlendImageUri: Uri,
    private val portraitDustBlendImageUri: Uri,
    private val portraitVignetteBlendImageUri: Uri,
    private val landscapeLightBlendImageUri: Uri,
    private val landscapeGraintBlendImageUri: Uri,
    private val landscapeDustBlendImageUri: Uri,
    private val landscapeVignetteBlendImageUri: Uri
) : BaseFilterBlueprint() {

    override fun applyFilter(
        image: Image,
        timeUs: Long,
        faceResult: FaceDetectionResult?,
        secondFaceResult: FaceDetectionResult?
    ): Image {
        // Argument order must match vfxFilm's parameters: the LUT first, then the portrait set,
        // then the landscape set, each as light, Graint, dust and vignette. Both boolean flags are
        // false for every source.
        return image.vfxFilm(
            UriImageSource(lutImageUri, false, false),
            UriImageSource(portraitLightBlendImageUri, false, false),
            UriImageSource(portraitGraintBlendImageUri, false, false),
            UriImageSource(portraitDustBlendImageUri, false, false),
            UriImageSource(portraitVignetteBlendImageUri, false, false),
            UriImageSource(landscapeLightBlendImageUri, false, false),
            UriImageSource(landscapeGraintBlendImageUri, false, false),
            UriImageSource(landscapeDustBlendImageUri, false, false),
            UriImageSource(landscapeVignetteBlendImageUri, false, false)
        )
    }
}
