/*
 * Draws a filter's input image onto an external EGL window surface and then returns to whatever
 * surface was current before. On its first run, process asks the renderer context to create that
 * EGL surface. It then makes the surface current while keeping the current EGL context, and sizes
 * the viewport to the surface. It draws the scaled image, presents it, and restores the previous
 * surface and framebuffer binding.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.opengl.EGL14
import android.util.Size

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import com.navercorp.vtech.filterrecipe.core.copyFrom
import com.navercorp.vtech.filterrecipe.gles.clearColorBuffer
import com.navercorp.vtech.filterrecipe.gles.setViewportByGLRect
import com.navercorp.vtech.filterrecipe.util.GLRect
import com.navercorp.vtech.gl.GL

import glm_.mat4x4.Mat4

internal class TextureExtractFilterRenderer(override val descriptor: TextureExtractFilter):
        LayerRenderer<TextureExtractFilter>() {

    private val context get() = descriptor.rendererContext

    /**
     * Reading either shader throws, because process draws through copyFrom instead of its own
     * shader program.
     */
    override val vertexShader: String
        get() = error("TextureExtractFilter doesn't use shader")
    override val fragmentShader: String
        get() = error("TextureExtractFilter doesn't use shader")

    override fun process(): FilterRecipeDSL = FilterRecipeDSL {
        with(context) { initializeIfNeeded(this@FilterRecipeDSL) {
            eglSurface = createEglSurface(surface, recordable)
        } }

        // A released context draws nothing and leaves the current EGL surface untouched.
        if (context.isReleased) return@FilterRecipeDSL

        // The current display, draw surface and context are captured so they can be made current
        // again after the frame is presented.
        val targetDisplay = EGL14.eglGetCurrentDisplay()
        val targetDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW)
        val targetContext = EGL14.eglGetCurrentContext()

        // The default framebuffer is unbound so the following draws land on the newly current
        // window surface; it is bound again at the end.
        defaultFramebuffer.unbind()
        EGL14.eglMakeCurrent(targetDisplay, context.eglSurface, context.eglSurface, targetContext)

        clearColorBuffer(0f, 0f, 0f, 0f)
        // The viewport and scaling use the surface's real pixel size, not the descriptor's
        // requested size.
        val width = querySurface(context.eglSurface, targetDisplay, EGL14.EGL_WIDTH)
        val height = querySurface(context.eglSurface, targetDisplay, EGL14.EGL_HEIGHT)

        setViewportByGLRect(GLRect.byXYWH(0, 0, width, height))

        // The scale fits the descriptor's width and height into the surface size according to its
        // scale type.
        val scale = ratioScale(descriptor.scaleType, Size(descriptor.width, descriptor.height), Size(width, height))

        // Only x and y are scaled; z stays 1.
        val extractMat = Mat4().scale(scale.x, scale.y, 1f)
        copyFrom(requestTexture(descriptor.image), extractMat)

        // Swapping presents the drawn frame on the extract surface before the previous surface is
        // restored.
        EGL14.eglSwapBuffers(targetDisplay, context.eglSurface)
        GL.glFlush()

        // Restore the previously current surface and context
        EGL14.eglMakeCurrent(targetDisplay, targetDrawSurface, targetDrawSurface, targetContext)

        defaultFramebuffer.bind()
    }

}
