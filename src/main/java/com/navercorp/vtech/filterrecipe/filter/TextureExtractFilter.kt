/*
 * Adds a pass-through layer that keeps its input's size and leaves rendering to
 * TextureExtractFilterRenderer with the given context and scale type. It also provides EGL
 * helpers: creating a window surface that matches the current context's client version, querying
 * surface attributes, and computing x/y scale factors that map a source size onto a destination
 * size for each ScaleTypeFilter.Type.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.Layer
import com.navercorp.vtech.filterrecipe.core.LayerRenderer
import android.graphics.PointF
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.util.Size
import android.view.Surface

class TextureExtractFilter(val image: Image, val rendererContext: TextureExtractFilterRendererContext, val scaleType: ScaleTypeFilter.Type = ScaleTypeFilter.Type.FIT_XY) : Layer(image) {
    override fun toRenderer(): LayerRenderer<out Layer> {
        return TextureExtractFilterRenderer(this)
    }

    override val height: Int get() = image.height

    override val width: Int get() {
        return image.width
    }
}

fun Image.textureExtract(rendererContext: TextureExtractFilterRendererContext,
                         scaleType: ScaleTypeFilter.Type = ScaleTypeFilter.Type.FIT_XY): Image
    = TextureExtractFilter(this, rendererContext, scaleType)

/**
 * Requests 8-bit RGBA and adds the ES3 renderable bit when the version is 3 or higher. It asks for
 * at most one config and returns null when none matches, since the array slot stays unset.
 */
private fun chooseEglConfig(dpy: EGLDisplay, version: Int, recordable: Boolean): EGLConfig? {
    val renderableType = if (version >= 3) {
        EGL14.EGL_OPENGL_ES2_BIT or EGLExt.EGL_OPENGL_ES3_BIT_KHR
    } else {
        EGL14.EGL_OPENGL_ES2_BIT
    }
    // The two entries before the final EGL_NONE are a slot for the optional recordable attribute
    val attribList = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, renderableType,
            EGL14.EGL_NONE, 0,
            EGL14.EGL_NONE)
    // Indices 10 and 11 are the reserved EGL_NONE, 0 pair; without recordable, the list ends at
    // index 10.
    if (recordable) {
        // EGL_RECORDABLE_ANDROID
        attribList[10] = 0x3142
        attribList[11] = 1
    }
    val configs = arrayOfNulls<EGLConfig>(1)
    EGL14.eglChooseConfig(dpy, attribList, 0, configs, 0, 1, IntArray(1), 0)
    return configs[0]
}

/**
 * Needs a current EGL context on the calling thread; the surface config is chosen from that
 * context's client version so the two stay compatible.
 */
internal fun createEglSurface(surface: Surface, recordable: Boolean): EGLSurface {
    val dpy = EGL14.eglGetCurrentDisplay()
    val ctx = EGL14.eglGetCurrentContext()
    val values = IntArray(1)
    EGL14.eglQueryContext(dpy, ctx, EGL14.EGL_CONTEXT_CLIENT_VERSION, values, 0)
    val surfaceAttribs = intArrayOf(EGL14.EGL_NONE)
    return EGL14.eglCreateWindowSurface(dpy, chooseEglConfig(dpy, values[0], recordable), surface, surfaceAttribs, 0)
}

internal fun querySurface(eglSurface: EGLSurface, eglDisplay: EGLDisplay, what: Int): Int {
    val value = IntArray(1)
    // Turns an EGL failure into an exception instead of returning a meaningless zero.
    if (!EGL14.eglQuerySurface(eglDisplay, eglSurface, what, value, 0)) {
        throw RuntimeException("eglQuerySurface failed")
    }
    return value[0]
}

internal fun ratioScale(scaleType: ScaleTypeFilter.Type, srcSize: Size, dstSize: Size): PointF =
        when (scaleType) {
            ScaleTypeFilter.Type.CENTER_CROP -> ratioScaleCenterCrop(srcSize, dstSize)
            ScaleTypeFilter.Type.FIT_CENTER -> ratioScaleFitCenter(srcSize, dstSize)
            ScaleTypeFilter.Type.FIT_XY -> ratioScaleFitXY(srcSize, dstSize)
        }

/**
 * Scales the longer axis past 1 so the destination is filled and the excess is cropped. For
 * example, 1920x1080 into 1080x1080 gives ratio 1.778, so the result is (1.778, 1).
 */
private fun ratioScaleCenterCrop(src: Size, dst: Size): PointF {
    val srcRatio = src.width.toFloat() / src.height
    val dstRatio = dst.width.toFloat() / dst.height
    val ratio = srcRatio / dstRatio
    return if (ratio < 1f) PointF(1f, dstRatio / srcRatio) else PointF(ratio, 1f)
}

/**
 * Shrinks one axis below 1 so the whole source fits. For example, 1920x1080 into 1080x1080 gives
 * (1, 0.5625), and 1080x1920 gives (0.5625, 1).
 */
private fun ratioScaleFitCenter(src: Size, dst: Size): PointF {
    val srcRatio = src.width.toFloat() / src.height
    val dstRatio = dst.width.toFloat() / dst.height
    val ratio = srcRatio / dstRatio
    return if (ratio < 1f) PointF(ratio, 1f) else PointF(1f, dstRatio / srcRatio)
}

/**
 * Stretches the source to the destination on both axes, with no aspect correction.
 */
private fun ratioScaleFitXY(src: Size, dst: Size): PointF = PointF(1f, 1f)
