/*
 * Exposes the channel split as an Image extension that returns the filter itself, not its output
 * image.
 */
@file:JvmName("VfxColorChannelSplitFilterKt")

package com.navercorp.vtech.filterrecipe.filter.vfx

import android.graphics.Color

import androidx.annotation.ColorInt

import com.navercorp.vtech.filterrecipe.core.Image

import glm_.vec2.Vec2
import glm_.vec3.Vec3

/**
 * The defaults take green only from channel 0 and red only from channel 1, and give both the same
 * blue component of 127; with zero offsets both reads hit the same pixel.
 */
fun Image.vfxColorChannelSplit(
    @ColorInt channel0Color: Int = Color.rgb(0, 255, 127),
    @ColorInt channel1Color: Int = Color.rgb(255, 0, 127),
    channel0Transform: Vec2 = Vec2(0.0f, 0.0f),
    channel1Transform: Vec2 = Vec2(0.0f, 0.0f)
): VfxColorChannelSplitFilter = VfxColorChannelSplitFilter(
    this,
    channel0Color,
    channel1Color,
    channel0Transform,
    channel1Transform
)
