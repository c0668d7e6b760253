package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSLContext
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.renderer.Blend
import com.navercorp.vtech.filterrecipe.core.renderer.BlendFunction
import com.navercorp.vtech.filterrecipe.core.renderer.EmptyBlend
import com.navercorp.vtech.filterrecipe.util.Size
import com.navercorp.vtech.filterrecipe.util.toFloatBuffer
import com.navercorp.vtech.filterrecipe.util.toRadians

import glm_.mat4x4.Mat4

/** Unit rectangle with center in the origin. */
internal val unitRectPositionBuffer = floatArrayOf(
    -0.5f, -0.5f,
    +0.5f, -0.5f,
    -0.5f, +0.5f,
    +0.5f, +0.5f
).toFloatBuffer()

// Image Extensions

/** Convenience extension to simplify sample creation of [OverlayFilter] from any [Image]. */
fun Image.overlay(src: Image,
    x: Float = width * 0.5f,
    y: Float = height * 0.5f,
    blendMode: OverlayFilter.BlendMode = OverlayFilter.BlendMode.NORMAL
): Image = OverlayFilter(this, src.toOverlaySource(), x, y, blendMode)

/** Convenience extension to simplify sample creation of [OverlayFilter] from any [Image]. */
fun Image.overlay(src: OverlaySource,
    x: Float = width * 0.5f,
    y: Float = height * 0.5f,
    blendMode: OverlayFilter.BlendMode = OverlayFilter.BlendMode.NORMAL
): Image = OverlayFilter(this, src, x, y, blendMode)


// OverlaySource Extensions

/** Resize. */
fun OverlaySource.resize(width: Int, height: Int): OverlaySource = scale(width.toFloat() / this.width, height.toFloat() / this.height)

/** Resize. */
fun OverlaySource.resize(size: Size): OverlaySource = resize(size.width, size.height)

/** Scale. Pivot is in the origin. */
fun OverlaySource.scale(scale: Float): OverlaySource = scale(scale, scale)

/** Scale. Pivot is in the origin. */
fun OverlaySource.scale(x: Float, y: Float): OverlaySource = this.copy(matrix = Mat4().scale(x, y, 1f).times(matrix))

/** Rotates in degree relative to origin. */
fun OverlaySource.rotate(rotateInDegree: Float): OverlaySource = this.copy(matrix = Mat4().rotateZ(toRadians(rotateInDegree)).times(matrix))

/** Moves by (x, y) given in units of this source's width and height. */
fun OverlaySource.translate(x: Float, y: Float): OverlaySource = move(x * width, y * height)

/** Moves by (x, y), with y pointing down. */
fun OverlaySource.move(x: Float, y: Float): OverlaySource = this.copy(matrix = Mat4().translate(x, -y, 0f).times(matrix))


// Image Extensions

/** Create new OverlaySource sets initial matrix as identity. */
internal fun Image.toOverlaySource(): OverlaySource = OverlaySource(this)


// BlendMode Extensions

/** Convert BlendMode to Blend. */
internal fun FilterRecipeDSLContext.blend(blendMode: OverlayFilter.BlendMode): Blend {
    // Every mode maps to one Blend, so adding a BlendMode constant needs a branch here. ALPHA,
    // MULTIPLY and ADDITIVE set raw GL factor pairs; NORMAL and SCREEN go through the context's
    // blend overload.
    return when (blendMode) {
        // NONE yields EmptyBlend, so the overlay's pixels are written as they are rather than
        // mixed with the destination.
        OverlayFilter.BlendMode.NONE -> EmptyBlend
        OverlayFilter.BlendMode.NORMAL -> blend(BlendMode.DEFAULT)
        // With factors (1, 1), ADDITIVE outputs src + dst per channel, so 0.6 over 0.7 gives 1.3,
        // which a normalized target stores as 1.0.
        OverlayFilter.BlendMode.SCREEN -> blend(BlendMode.SCREEN)
        // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        OverlayFilter.BlendMode.ALPHA -> BlendFunction(770, 771)
        // GL_DST_COLOR, GL_ZERO
        OverlayFilter.BlendMode.MULTIPLY -> BlendFunction(774, 0)
        // GL_ONE, GL_ONE
        OverlayFilter.BlendMode.ADDITIVE -> BlendFunction(1, 1)
    }
}

/** Indicates if blending type is not one of the types provided by OpenGL. */
internal val OverlayFilter.BlendMode.isCustom: Boolean
    get() = false
