/*
 * Provides Image extensions that build the animation-effect pipeline. animationEffectItems builds
 * an AnimationEffectItemsFilter and returns its composed output straight away.
 * animationEffectTransform only wraps the image in a transform filter node. blend maps each
 * AnimationInfo.BlendMode to its blend function, with the receiver as the destination.
 */
@file:JvmName("AnimationEffectItemsFilterKt")

package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.additiveBlend
import com.navercorp.vtech.filterrecipe.filter.defaultBlend
import com.navercorp.vtech.filterrecipe.filter.multiply2Blend
import com.navercorp.vtech.filterrecipe.filter.overlayBlend
import com.navercorp.vtech.filterrecipe.filter.screenBlend
import com.navercorp.vtech.filterrecipe.filter.softLightBlend

private const val BUFFER_STRIDE = 4
private const val COORDS_PER_VERTEX = 2
private const val TEXCOORDS_PER_VERTEX = 2
private const val VERTICES_PER_TRIANGLE = 4

internal fun Image.animationEffectItems(
    animationImage: Image,
    preset: AnimationInfo.Preset,
    scale: Float,
    anchor: PointF,
    rotate: Float,
    position: PointF,
    opacity: Float,
    hue: Float,
    blendMode: AnimationInfo.BlendMode,
): Image = AnimationEffectItemsFilter(this, animationImage, preset, scale, opacity, anchor, rotate, position, hue, blendMode).outputImage()

internal fun Image.animationEffectTransform(
    frameWidth: Int,
    frameHeight: Int,
    preset: AnimationInfo.Preset,
    scale: Float,
    anchor: PointF,
    rotate: Float,
    position: PointF
) = AnimationEffectTransformFilter(this, frameWidth, frameHeight, preset, scale, anchor, rotate, position)

/**
 * The when covers every mode, so adding a BlendMode value forces a new branch here.
 */
internal fun Image.blend(src: Image, blendMode: AnimationInfo.BlendMode) = when (blendMode) {
    AnimationInfo.BlendMode.DEFAULT -> defaultBlend(src)
    AnimationInfo.BlendMode.SCREEN -> screenBlend(src)
    // MULTIPLY is served by multiply2Blend.
    AnimationInfo.BlendMode.MULTIPLY -> multiply2Blend(src)
    AnimationInfo.BlendMode.ADDITIVE -> additiveBlend(src)
    AnimationInfo.BlendMode.OVERLAY -> overlayBlend(src)
    AnimationInfo.BlendMode.SOFT_LIGHT -> softLightBlend(src)
}
