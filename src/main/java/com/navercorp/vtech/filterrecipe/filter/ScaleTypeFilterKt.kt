/*
 * Offers an overlay shortcut for each scale type and computes the resize targets they use. Both
 * size helpers compare the aspect ratios of source and destination, then scale the destination
 * size along one axis so the result keeps the source's ratio. Fit-center shrinks one side to fit
 * inside, and center-crop enlarges one side to cover.
 */
@file:JvmName("ScaleTypeFilterKt")

package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.util.Size

import glm_.vec2.Vec2

import kotlin.math.roundToInt

fun Image.overlayFitXY(src: Image, overlayBlendMode: OverlayFilter.BlendMode = OverlayFilter.BlendMode.NORMAL): Image {
    return ScaleTypeFilter(dst = this, src = src, type = ScaleTypeFilter.Type.FIT_XY, overlayBlendMode = overlayBlendMode).outputImage()
}

fun Image.overlayFitCenter(src: Image, overlayBlendMode: OverlayFilter.BlendMode = OverlayFilter.BlendMode.NORMAL): Image {
    return ScaleTypeFilter(dst = this, src = src, type = ScaleTypeFilter.Type.FIT_CENTER, overlayBlendMode = overlayBlendMode).outputImage()
}

fun Image.overlayCenterCrop(src: Image, overlayBlendMode: OverlayFilter.BlendMode = OverlayFilter.BlendMode.NORMAL): Image {
    return ScaleTypeFilter(dst = this, src = src, type = ScaleTypeFilter.Type.CENTER_CROP, overlayBlendMode = overlayBlendMode).outputImage()
}

/**
 * Example: src 100x200 into dst 400x400 gives ratio 0.5 and a size of 200x400; src 400x200 gives
 * 400x200, and both fit inside dst.
 */
internal fun fitCenterSize(src: Size, dst: Size): Size {
    val scale = fitCenterScaleFactor(src, dst)
    return Size((dst.width * scale.x).roundToInt(), (dst.height * scale.y).roundToInt())
}

/**
 * Example: src 100x200 into dst 400x400 gives 400x800; src 400x200 gives 800x400, and both cover
 * dst.
 */
internal fun centerCropSize(src: Size, dst: Size): Size {
    val scale = centerCropScaleFactor(src, dst)
    return Size((dst.width * scale.x).roundToInt(), (dst.height * scale.y).roundToInt())
}

private fun centerCropScaleFactor(src: Size, dst: Size): Vec2 {
    val srcRatio = src.width.toFloat() / src.height
    val dstRatio = dst.width.toFloat() / dst.height
    val ratio = srcRatio / dstRatio

    // A ratio below 1 means the source is taller in proportion than the destination, so the height
    // must grow to cover.
    return if (ratio < 1.0f) {
        Vec2(1.0f, dstRatio / srcRatio)
    } else {
        Vec2(ratio, 1.0f)
    }
}

private fun fitCenterScaleFactor(src: Size, dst: Size): Vec2 {
    val srcRatio = src.width.toFloat() / src.height
    val dstRatio = dst.width.toFloat() / dst.height
    val ratio = srcRatio / dstRatio

    // A ratio below 1 means the source is taller in proportion than the destination, so the width
    // shrinks while the height stays.
    return if (ratio < 1.0f) {
        Vec2(ratio, 1.0f)
    } else {
        Vec2(1.0f, dstRatio / srcRatio)
    }
}
