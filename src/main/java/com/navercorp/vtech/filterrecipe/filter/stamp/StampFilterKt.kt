/*
 * Provides the stamp extension on Image, plus helpers for orientation checks and blend-mode
 * mapping that StampFilter uses.
 */
@file:JvmName("StampFilterKt")

package com.navercorp.vtech.filterrecipe.filter.stamp

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.OverlayFilter

/**
 * A square image counts as landscape and never as portrait.
 */
internal fun Image.isLandscape()
        = width >= height

internal fun Image.isPortrait()
        = width < height

fun Image.stamp(stampContext: StampFilterContext, currentTimeMs: Long): Image
        = StampFilter(this, stampContext, currentTimeMs).outputImage()

/**
 * Maps each stamp blend type one-to-one onto the overlay filter's blend mode of the same name.
 */
internal fun StampInfo.ItemInfo.BlendType.toBlendMode(): OverlayFilter.BlendMode {
    return when (this)
    {
        StampInfo.ItemInfo.BlendType.NORMAL -> OverlayFilter.BlendMode.NORMAL
        StampInfo.ItemInfo.BlendType.MULTIPLY -> OverlayFilter.BlendMode.MULTIPLY
        StampInfo.ItemInfo.BlendType.ADDITIVE -> OverlayFilter.BlendMode.ADDITIVE
        StampInfo.ItemInfo.BlendType.SCREEN -> OverlayFilter.BlendMode.SCREEN
    }
}
