/*
 * Runs a render callback inside the blend and scissor state held by a RenderSettings. Each private
 * use enables its GL capability, sets its parameters, runs the block and then disables the
 * capability again, while the empty variants just run the block. The calls need a current GL
 * context on the calling thread.
 */
package com.navercorp.vtech.filterrecipe.core.renderer

import android.opengl.GLES20
import com.navercorp.vtech.gl.GL

/**
 * Applies the blend and scissor state declared by this [RenderSettings] while [block] runs,
 * then disables the enabled capabilities again.
 */
fun RenderSettings.use(block: () -> Unit) {
    // Blend wraps scissor, so blending is enabled before the scissor test and disabled after it.
    blend.use { scissor.use(block) }
}

private fun Blend.use(block: () -> Unit) {
    when (this) {
        is EmptyBlend -> block()
        is BlendFunction -> {
            GL.glEnable(GLES20.GL_BLEND)
            GL.glBlendFunc(srcFactor, dstFactor)
            block()
            // This turns blending off rather than restoring its earlier state, so GL_BLEND is off
            // after the call even if it was on before.
            GL.glDisable(GLES20.GL_BLEND)
        }
        is BlendFunctionSeparate -> {
            GL.glEnable(GLES20.GL_BLEND)
            GL.glBlendFuncSeparate(srcRGB, dstRGB, srcAlpha, dstAlpha)
            block()
            GL.glDisable(GLES20.GL_BLEND)
        }
    }
}

private fun Scissor.use(block: () -> Unit) {
    when (this) {
        is EmptyScissor -> block()
        is ScissorRect -> {
            GL.glEnable(GLES20.GL_SCISSOR_TEST)
            GL.glScissor(x, y, width, height)
            block()
            // As with blending, the scissor test is left disabled afterwards whatever its earlier
            // state was.
            GL.glDisable(GLES20.GL_SCISSOR_TEST)
        }
    }
}
