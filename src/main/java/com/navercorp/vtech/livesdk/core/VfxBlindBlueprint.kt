/*
 * A blueprint that applies the blind VFX to each frame, using a LUT image loaded from a Uri and a
 * fixed integer intensity.
 */
package com.navercorp.vtech.livesdk.core

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxBlind
import com.navercorp.vtech.filterrecipe.source.UriImageSource

class VfxBlindBlueprint(val lutImageUri: Uri, val intensity: Int) : BaseFilterBlueprint() {
    override fun applyFilter(image: Image, timestamp: Long, faceResult: FaceDetectionResult?, secondFaceResult: FaceDetectionResult?): Image {
        // A new UriImageSource is created on every frame. The timestamp and face results are not
        // used.
        return vfxBlind(image, UriImageSource(lutImageUri, false, false), intensity)
    }

}
