/*
 * Adds a chaining helper that wraps an Image in a VfxZoomBlurFilter, and a PointF-to-Vec2
 * conversion the zoom blur renderer uses for its center uniform.
 */
@file:JvmName("VfxZoomBlurFilterKt")

package com.navercorp.vtech.filterrecipe.filter.vfx

import android.graphics.PointF

import com.navercorp.vtech.filterrecipe.core.Image

import glm_.vec2.Vec2

internal fun PointF.toVec2(): Vec2 =
    Vec2(x, y)

fun Image.vfxZoomBlur(
    blurSize: Float,
    centerPosition: PointF = PointF(0.5f, 0.5f)
): VfxZoomBlurFilter =
    VfxZoomBlurFilter(this, blurSize, centerPosition)
