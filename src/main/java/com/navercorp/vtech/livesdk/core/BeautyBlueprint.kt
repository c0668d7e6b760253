/*
 * Builds the per-frame beauty pass: each frame gets the beauty effect when a face detection result
 * is present, then an optional zoom. The BeautyFilterContext made from the BeautyInfo holds the
 * effect's settings, and BeautyFilterControl reads and writes it along with zoomScale.
 */
package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.BeautyFilterContext
import com.navercorp.vtech.filterrecipe.filter.BeautyInfo
import com.navercorp.vtech.filterrecipe.filter.beauty
import com.navercorp.vtech.filterrecipe.filter.overlay
import com.navercorp.vtech.filterrecipe.filter.scale
import com.navercorp.vtech.filterrecipe.source.ColorSource

internal class BeautyBlueprint(beautyInfo: BeautyInfo) : FilterBlueprint2() {
    val beautyInfo = beautyInfo
    val filterContext = BeautyFilterContext(beautyInfo)
    override val usesFaceDetection: Boolean = true

    /**
     * Computed once at construction, so it reflects the face skin list as it was then.
     */
    val faceSkinCount: Int = filterContext.info.faceSkinInfoList.size

    override fun applyFilter(
        image: Image,
        timestamp: Long,
        faceDetectionResult: FaceDetectionResult?,
        handDetectionResult: FaceDetectionResult?,
    ): Image {
        // With no detection result, or when beauty returns null, the untouched frame passes
        // through.
        val imageBeauty = if (faceDetectionResult != null) {
            image.beauty(filterContext, faceDetectionResult) ?: image
        } else {
            image
        }
        // Read once into a local so one frame uses a single value even if zoomScale is written
        // meanwhile. At 1f no extra overlay pass is built; for example, 2f draws the image scaled
        // by 2 over a ColorSource of the original size.
        val scale = this.zoomScale
        return if (scale != 1f) {
            ColorSource(imageBeauty.width, imageBeauty.height)
                .overlay(
                    imageBeauty.scale(scale),
                )
        } else {
            imageBeauty
        }
    }

    var zoomScale = beautyInfo.zoomScale

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return BeautyFilterControl(parent, zOrderHelper, this)
    }
}
