/*
 * Holds helpers shared by the sticker filter. They map sticker blend types to renderer blends,
 * find the last 3D face item, and reduce landmarks to a trigger triple. They also expose the
 * public sticker entry point on Image.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSLContext
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.renderer.Blend
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.facedetection.Landmark

fun FilterRecipeDSLContext.blendTypeToBlend(blendType: StickerInfo.ItemInfo.BlendType): Blend {
    return when (blendType) {
        StickerInfo.ItemInfo.BlendType.NORMAL -> blend(OverlayFilter.BlendMode.NORMAL)
        StickerInfo.ItemInfo.BlendType.ADDITIVE -> blend(OverlayFilter.BlendMode.ADDITIVE)
        // MULTIPLY is the one case that uses BlendMode.MULTIPLY2 instead of an OverlayFilter mode.
        StickerInfo.ItemInfo.BlendType.MULTIPLY -> blend(BlendMode.MULTIPLY2)
        StickerInfo.ItemInfo.BlendType.SCREEN -> blend(OverlayFilter.BlendMode.SCREEN)
    }
}

/**
 * Returns the last FACE_3D item in list order, or null when there is none.
 */
internal fun StickerInfo.getLastFace3dItemInfo() =
    items.findLast {
        it.drawType == StickerInfo.ItemInfo.DrawType.FACE_3D
    }

/**
 * Gives a face-present, mouth-open, eye-blink triple. For example, two faces with only the second
 * blinking give (true, false, true).
 */
internal fun List<Landmark>?.getTriggerStatus(): Triple<Boolean, Boolean, Boolean> =
    this?.run {
        Triple(isNotEmpty(), any { it.mouthOpen }, any { it.eyeBlink })
    } ?: Triple(false, false, false)

/**
 * bulgeScale defaults to 0.03 when omitted.
 */
fun Image.sticker(
    context: StickerFilterContext,
    detectionResult: FaceDetectionResult?,
    currentTimeMs: Long,
    bulgeScale: Float = 0.03f,
): Image =
    StickerFilter(this, context, detectionResult, currentTimeMs, bulgeScale).outputImage()
