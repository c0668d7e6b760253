/*
 * Declares the public surface of a freehand drawing filter. Its control covers stroke settings,
 * visibility, touch input, undo and clear, plus value types for saving and restoring what was
 * drawn. A snapshot pairs a canvas size with each stroke's settings and its point list, and each
 * public style wraps a core library style.
 */
package com.navercorp.vtech.broadcast.filter

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.navercorp.vtech.filterrecipe.filter.doodle.DoodleCore

class DoodleFilter : Filter<DoodleFilter.Control> {

    interface Control : Filter.Control {
        fun getIsShow(): Boolean

        var strokeWidth: Float
        var color: Int
        val style: Style

        fun show()
        fun hide()
        fun setStyle(style: Style, extraBitmap: Bitmap?)
        fun undo()
        fun clear()
        fun onTouch(x: Float, y: Float, action: Int)
        fun setSnapShot(snapShot: SnapShot, expectedCanvasSize: Size? = null)

        // Restores a snapshot without an expected canvas size.
        fun setSnapShot(snapShot: SnapShot) {
            setSnapShot(snapShot, null)
        }

        val snapShot: SnapShot
    }

    data class SnapShot(
        val canvasWidth: Int,
        val canvasHeight: Int,
        val savedLineList: List<Pair<StrokeInfo, List<PointF>>>
    )

    data class StrokeInfo(
        val style: Pair<Style, Bitmap?>,
        val color: Int,
        val strokeWidth: Float
    ) {
        /**
         * Builds a stroke with no extra bitmap, so the style pair becomes (style, null).
         */
        constructor(style: Style, color: Int, strokeWidth: Float) : this(
            style to null,
            color,
            strokeWidth
        )
    }

    /**
     * Each constant keeps its matching DoodleCore style in an internal field, so code outside the
     * module never sees the core enum.
     */
    enum class Style(internal val value: DoodleCore.Style) {
        SOLID_STROKE(DoodleCore.Style.SOLID_STROKE),
        PATTERN_STROKE(DoodleCore.Style.PATTERN_STROKE),
        MARKER(DoodleCore.Style.MARKER),
        STAMP(DoodleCore.Style.STAMP),
        ERASER(DoodleCore.Style.ERASER),
        NEON_STROKE(DoodleCore.Style.NEON_STROKE),
        SHADOW_STROKE(DoodleCore.Style.SHADOW_STROKE)
    }
}
