package com.navercorp.android.selective.ui.setting.profileedit.profilethumbedit

import android.graphics.Matrix
import android.widget.ImageView

/**
 * Keeps the matrix the crop screen draws its image with: the initial matrix fits the image to the
 * view's width, centred, times the default scale; the touch controller then moves and zooms it.
 */
class ImageMatrixController(private val imageView: ImageView?) {
    private val matrix = Matrix()
    private var defaultScale = 1.0f

    /** The scale of the initial matrix, relative to fitting the view's width. */
    var baseScale = 1.0f
        private set

    fun setDefaultScale(scale: Float) {
        defaultScale = scale
    }

    fun getMatrix(): Matrix = matrix

    fun applyInitialMatrix() {
        val view = imageView ?: return
        val drawable = view.drawable ?: return
        val drawableWidth = drawable.intrinsicWidth.toFloat()
        val drawableHeight = drawable.intrinsicHeight.toFloat()
        if (drawableWidth <= 0f || drawableHeight <= 0f || view.width <= 0) return

        baseScale = view.width / drawableWidth * defaultScale
        matrix.reset()
        matrix.postScale(baseScale, baseScale)
        matrix.postTranslate(
            (view.width - drawableWidth * baseScale) / 2f,
            (view.height - drawableHeight * baseScale) / 2f
        )
    }

    fun translate(dx: Float, dy: Float) {
        matrix.postTranslate(dx, dy)
    }

    fun scale(factor: Float, focusX: Float, focusY: Float) {
        matrix.postScale(factor, factor, focusX, focusY)
    }

    /** The current scale of the matrix (its x scale; the crop matrix never skews). */
    fun getScale(): Float {
        val values = FloatArray(9)
        matrix.getValues(values)
        return values[Matrix.MSCALE_X]
    }
}
