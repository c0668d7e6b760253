/*
 * Sticker filter built from a StickerInfo. A StickerFilterContext, loaded through the
 * AssetManager, draws the sticker onto each image. createControl wraps this blueprint in a
 * StickerFilterControl, and onRelease frees the context.
 */
package com.navercorp.vtech.livesdk.core

import android.content.res.AssetManager
import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.StickerFilterContext
import com.navercorp.vtech.filterrecipe.filter.StickerInfo
import com.navercorp.vtech.filterrecipe.filter.requiresFaceLandmark
import com.navercorp.vtech.filterrecipe.filter.sticker

internal class StickerBlueprint(assetManager: AssetManager, stickerInfo: StickerInfo) : FilterBlueprint2(null) {
    private val requiresFaceLandmark = stickerInfo.requiresFaceLandmark
    internal val stickerContext = StickerFilterContext(assetManager, stickerInfo)

    override fun applyFilter(image: Image, ptsUs: Long, curFaceDetectResult: FaceDetectionResult?, prevFaceDetectResult: FaceDetectionResult?): Image {
        // A sticker that needs face landmarks is drawn only when the current frame has a face
        // detection result; otherwise the image passes through unchanged.
        return if(!requiresFaceLandmark || curFaceDetectResult != null) {
            image.sticker(stickerContext, curFaceDetectResult, ptsUs)
        } else image
    }

    override fun usesFaceDetection() = requiresFaceLandmark

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper) : Filter.Control {
        return StickerFilterControl(parent, zOrderHelper, this)
    }

    override fun onRelease() {
        stickerContext.release()
    }
}
