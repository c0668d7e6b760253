package com.navercorp.vtech.livesdk.core

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimationContext
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimationFilter
import com.navercorp.vtech.filterrecipe.util.milliseconds

/**
 * The zoom, bounce and shake RGB effects: the context's timed animations, played from the first frame this
 * blueprint draws and repeated once the last of them ends. The timestamp is read as milliseconds.
 */
internal class VfxAnimationBlueprint(val context: VfxAnimationContext) : BaseFilterBlueprint() {
    private val periodMs: Long =
        context.animations.maxOfOrNull { it.endTime.inMilliseconds.longValue }?.coerceAtLeast(1L) ?: 1L
    private var firstTimestamp = -1L

    override fun applyFilter(image: Image, timestamp: Long, faceResult: FaceDetectionResult?, prevFaceResult: FaceDetectionResult?): Image {
        if (firstTimestamp < 0) firstTimestamp = timestamp
        val elapsed = (timestamp - firstTimestamp).coerceAtLeast(0L) % periodMs
        return VfxAnimationFilter(image, context, elapsed.milliseconds).outputImage()
    }
}
