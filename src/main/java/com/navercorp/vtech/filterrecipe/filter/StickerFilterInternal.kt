/*
 * Wraps one frame's sticker input, meaning the shared context, an optional face detection result
 * and the frame time, as a layer. Its renderer uses these to update the sticker animations.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult

internal class StickerFilterInternal(
    input: Image,
    val context: StickerFilterContext,
    val detectionResult: FaceDetectionResult?,
    val currentTimeMs: Long,
) : Layer(input) {
    /**
     * A new renderer is made on each call, and it reads all of its state from this descriptor.
     */
    override fun toRenderer(): LayerRenderer<StickerFilterInternal> =
        StickerFilterInternalRenderer(this)
}
