/*
 * Blend option with separate source and destination factors for RGB and alpha.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

data class BlendFunctionSeparate(
    val srcRGB: Int,
    val dstRGB: Int,
    val srcAlpha: Int,
    val dstAlpha: Int
) : Blend()
