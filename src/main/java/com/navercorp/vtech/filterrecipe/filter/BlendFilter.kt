package com.navercorp.vtech.filterrecipe.filter

import android.opengl.GLES20
import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSLContext
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.renderer.Blend
import com.navercorp.vtech.filterrecipe.core.renderer.BlendFunction
import com.navercorp.vtech.filterrecipe.core.renderer.BlendFunctionSeparate
import com.navercorp.vtech.filterrecipe.core.renderer.EmptyBlend

/**
 * src laid over dst by blendMode: a GL blend layer for the GL modes, a two-input shader pass for the custom ones.
 */
class BlendFilter(val dst: Image, val src: Image, val blendMode: BlendMode) : CompositeFilter {
    override fun outputImage(): Image =
        if (blendMode.isCustom) CustomBlendFilter(dst, src, blendMode)
        else GlBlendFilter(dst, src, blendMode)
}

/**
 * The GL blend state of a mode. Sources are premultiplied: DEFAULT is "over", SCREEN 1 - (1 - s)(1 - d),
 * MULTIPLY s * d, MULTIPLY2 s * d plus what s leaves uncovered of d, ADDITIVE s + d. Custom modes blend in
 * their shader and get no GL blending.
 */
internal fun FilterRecipeDSLContext.blend(blendMode: BlendMode): Blend = when (blendMode) {
    BlendMode.DEFAULT -> BlendFunctionSeparate(
        GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA
    )
    BlendMode.SCREEN -> BlendFunction(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_COLOR)
    BlendMode.MULTIPLY -> BlendFunction(GLES20.GL_DST_COLOR, GLES20.GL_ZERO)
    BlendMode.MULTIPLY2 -> BlendFunction(GLES20.GL_DST_COLOR, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    BlendMode.ADDITIVE -> BlendFunction(GLES20.GL_ONE, GLES20.GL_ONE)
    BlendMode.OVERLAY, BlendMode.SOFT_LIGHT -> EmptyBlend
}

fun Image.defaultBlend(src: Image): Image = BlendFilter(this, src, BlendMode.DEFAULT).outputImage()

fun Image.screenBlend(src: Image): Image = BlendFilter(this, src, BlendMode.SCREEN).outputImage()

fun Image.multiplyBlend(src: Image): Image = BlendFilter(this, src, BlendMode.MULTIPLY).outputImage()

fun Image.multiply2Blend(src: Image): Image = BlendFilter(this, src, BlendMode.MULTIPLY2).outputImage()

fun Image.additiveBlend(src: Image): Image = BlendFilter(this, src, BlendMode.ADDITIVE).outputImage()

fun Image.overlayBlend(src: Image): Image = BlendFilter(this, src, BlendMode.OVERLAY).outputImage()

fun Image.softLightBlend(src: Image): Image = BlendFilter(this, src, BlendMode.SOFT_LIGHT).outputImage()
