/*
 * Base blueprint for overlays: subclasses supply a source image and its content size, and the
 * mutable crop, opacity, translate, scale and angle fields decide how that image is placed on each
 * frame. applyFilter reads those fields on every call, so changes made between frames show up on
 * the next frame. The source is cropped first, then given its opacity, then turned into an overlay
 * source that is scaled and rotated before it is drawn at the translated position.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.PointF
import android.graphics.RectF
import android.util.Size
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.crop
import com.navercorp.vtech.filterrecipe.filter.opacity
import com.navercorp.vtech.filterrecipe.filter.overlay
import com.navercorp.vtech.filterrecipe.filter.rotate
import com.navercorp.vtech.filterrecipe.filter.scale
import com.navercorp.vtech.filterrecipe.filter.toOverlaySource
import com.navercorp.vtech.filterrecipe.util.ImageRect
import kotlin.math.roundToInt

abstract class OverlayBlueprint : FilterBlueprint2(null) {
    /**
     * This is exposed through OverlayFilterControl.contentSize; applyFilter here does not read it.
     */
    abstract val contentSize: Size

    /**
     * View의 중심을 기준으로 그려진 이미지를 어느정도 잘라서 보여줄 것인지 설정합니다.
     * 0f - 1f
     */
    var cropRect = RectF(0f, 0f, 1f, 1f)

    /**
     * 투명도를 설정합니다. 0-1
     */
    var opacity: Float = 1f

    /**
     * View의 중심을 기준으로 X,Y 축을 이동합니다. 0-1
     */
    var translate = PointF(0.5f, 0.5f)

    /**
     * View의 중심점을 기준으로 앞뒤로 몇배 확대/축소할지 설정합니다. 1이 기본입니다.
     */
    var scale = 1f

    /**
     * 이미지를 회전합니다.
     */
    var angle = 0f

    /**
     * Its width and height are read to size the crop, and the same image is then cropped, so both
     * reads must describe one image.
     */
    abstract val sourceImage: Image

    /**
     * Declared final, so every subclass shares this crop, opacity, scale, rotate and position
     * pipeline.
     */
    final override fun applyFilter(image: Image, timestamp: Long, faceResult: FaceDetectionResult?, prevFaceResult: FaceDetectionResult?): Image {
        // Fractions become pixel bounds of the source. For example, a 200x100 source with cropRect
        // (0.25, 0, 0.75, 1) gives left=50, right=150, top=0 and bottom=100.
        val cropRect = ImageRect.byLRBT(
            left = (sourceImage.width * cropRect.left).roundToInt(),
            right = (sourceImage.width * cropRect.right).roundToInt(),
            top = (sourceImage.height * cropRect.top).roundToInt(),
            bottom = (sourceImage.height * cropRect.bottom).roundToInt()
        )

        // The position is a fraction of the target frame, so translate (0.5, 0.5) on a 1920x1080
        // frame places the overlay at (960, 540). rotate receives 360 - angle, so an angle of 90
        // becomes 270.
        return image.overlay(
            sourceImage.crop(cropRect).opacity(opacity).toOverlaySource().scale(
                    scale
                ).rotate(
                360f - angle
            ),
            image.width.toFloat() * translate.x,
            image.height.toFloat() * translate.y
        )
    }
}
