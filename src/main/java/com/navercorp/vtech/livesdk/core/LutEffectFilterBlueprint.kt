/*
 * Applies one of three colour-delay effects driven by a LUT image read from a URI. The type picks
 * the effect and its renderer context. Both optional contexts belong to the blueprint and are
 * released in onRelease.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.Color
import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxDelayRgbFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxDelayRgbSeparateFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxDelayColor
import com.navercorp.vtech.filterrecipe.filter.vfx.vfxDelayColorSeparate
import com.navercorp.vtech.filterrecipe.source.UriImageSource

class LutEffectFilterBlueprint(
    private val type: ColorEffectType,
    private val lutImageUri: Uri,
    private val delayRgbContext: VfxDelayRgbFilterRendererContext? = null,
    private val delayRgbSeparateContext: VfxDelayRgbSeparateFilterRendererContext? = null
) : BaseFilterBlueprint() {
    /**
     * YB and RB use the shared delay context with one colour, blue or red. CR uses the separate
     * context with red and green.
     */
    enum class ColorEffectType {
        COLOR_EFFECT_YB, COLOR_EFFECT_RB, COLOR_EFFECT_CR
    }

    // Without the matching renderer context the image passes through unchanged
    override fun applyFilter(
        image: Image,
        timeUs: Long,
        faceResult: FaceDetectionResult?,
        secondFaceResult: FaceDetectionResult?
    ): Image {
        return when (type) {
            // When delayRgbContext is null, the elvis return exits applyFilter with the input
            // image, so no effect is drawn.
            ColorEffectType.COLOR_EFFECT_YB ->
                image.vfxDelayColor(UriImageSource(lutImageUri, false, false), Color.rgb(0, 0, 255), delayRgbContext ?: return image)
            ColorEffectType.COLOR_EFFECT_RB ->
                image.vfxDelayColor(UriImageSource(lutImageUri, false, false), Color.rgb(255, 0, 0), delayRgbContext ?: return image)
            // The separate variant takes two colours, red then green, and reads the same LUT URI
            // as the other two types.
            ColorEffectType.COLOR_EFFECT_CR ->
                image.vfxDelayColorSeparate(
                    UriImageSource(lutImageUri, false, false),
                    Color.rgb(255, 0, 0),
                    Color.rgb(0, 255, 0),
                    delayRgbSeparateContext ?: return image
                )
        }
    }

    /**
     * Releases whichever contexts were supplied. Either may be null, and both are released when
     * both exist.
     */
    override fun onRelease() {
        delayRgbContext?.release()
        delayRgbSeparateContext?.release()
    }
}
