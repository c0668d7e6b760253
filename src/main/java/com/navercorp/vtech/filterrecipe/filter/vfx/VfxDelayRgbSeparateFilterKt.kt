/*
 * Provides an Image extension that builds the two-delay RGB filter, filling in default delays and
 * scale when the caller leaves them out.
 */
@file:JvmName("VfxDelayRgbSeparateFilterKt")

package com.navercorp.vtech.filterrecipe.filter.vfx

import androidx.annotation.ColorInt

import com.navercorp.vtech.filterrecipe.core.Image

import glm_.vec3.Vec3

/**
 * A scale of 2.0 stores delayed frames at half the width and height.
 */
private const val DEFAULT_SCALE_FACTOR = 2.0F
private const val DEFAULT_FIRST_DELAY_TIME = 10
private const val DEFAULT_SECOND_DELAY_TIME = 2

/**
 * The defaults give a first delay of 10 and a second of 2. The renderer context has no default and
 * must be supplied, so frame history carries over between calls.
 */
fun Image.vfxDelayRgbSeparate(
    @ColorInt activeFirstDelayRgb: Int,
    @ColorInt activeSecondDelayRgb: Int,
    firstDelayTime: Int = DEFAULT_FIRST_DELAY_TIME,
    secondDelayTime: Int = DEFAULT_SECOND_DELAY_TIME,
    scaleFactor: Float = DEFAULT_SCALE_FACTOR,
    rendererContext: VfxDelayRgbSeparateFilterRendererContext
) = VfxDelayRgbSeparateFilter(
    this,
    activeFirstDelayRgb,
    activeSecondDelayRgb,
    firstDelayTime,
    secondDelayTime,
    scaleFactor,
    rendererContext
)
