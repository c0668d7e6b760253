/*
 * Describes a two-input skin-smoothing filter over an image and its blurred copy, carrying blur
 * opacity, seven numbered factors and an intensity as plain values; toRenderer hands this
 * descriptor to SkinSmoothFilterInternalRenderer for drawing.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.TwoInputFilter
import com.navercorp.vtech.filterrecipe.core.TwoInputFilterRenderer

internal class SkinSmoothFilterInternal(
    input: Image,
    blurredInput: Image,
    val blurOpacity: Float,
    val factor1: Float = 2.0f,
    val factor2: Float = 1.17f,
    val factor3: Float = 1.125f,
    val factor4: Float = 0.8f,
    val factor5: Float = 0.8f,
    val factor6: Float = 0.8f,
    val factor7: Float = 1.0f,
    val intensity: Float = 1f,
) : TwoInputFilter(input, blurredInput) {

    override fun toRenderer(): TwoInputFilterRenderer<SkinSmoothFilterInternal> = SkinSmoothFilterInternalRenderer(this)
}
