/*
 * Composites an animated effect image over an input frame. outputImage transforms the effect into
 * the frame's size and placement, then applies hue and opacity in that order. Finally it blends
 * the result over the input using the chosen blend mode.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.hue
import com.navercorp.vtech.filterrecipe.filter.opacity

class AnimationEffectItemsFilter(
    val input: Image,
    val animationImage: Image,
    val preset: AnimationInfo.Preset,
    val scale: Float,
    val opacity: Float,
    val anchor: PointF,
    val rotate: Float,
    val position: PointF,
    val hue: Float,
    val animationEffectBlendMode: AnimationInfo.BlendMode
) : CompositeFilter {

    override fun outputImage(): Image {
        // The input is the blend's destination, and the transformed effect is the source laid on
        // top.
        return input.blend(
            animationImage.animationEffectTransform(
                frameWidth = input.width,
                frameHeight = input.height,
                preset = preset,
                scale = scale,
                anchor = anchor,
                rotate = rotate,
                position = position
            ).hue(hue).opacity(opacity),
            animationEffectBlendMode
        )
    }
}
