package com.navercorp.vtech.filterrecipe.filter.doodle

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

/**
 * A core interface for doodle drawing
 */
interface DoodleCore {
    /**
     * The bitmap which drew doodle lines.
     */
    val bitmap: Bitmap

    /**
     * Doodle line color
     */
    var color: Int

    /**
     * Doodle stroke width
     */
    var strokeWidth: Float

    /**
     * Doodle style
     */
    val style: Style

    /**
     * Bitmap Size
     */
    var size: Size

    /**
     * Bitmap which used for some styles
     */
    var extraBitmap: Bitmap?

    /**
     * Doodle stroke style
     */
    enum class Style {
        // StrokeInfo pairs each style with an optional bitmap, so every DoodleLine keeps the
        // bitmap its style was drawn with.
        SOLID_STROKE, PATTERN_STROKE, MARKER, STAMP, ERASER, NEON_STROKE, SHADOW_STROKE
    }

    /**
     * Set style with extra bitmap if needed.
     */
    fun setStyle(style: Style, extraBitmap: Bitmap?)

    /**
     * Undo doodle line one by one
     */
    fun undo()

    /**
     * clear doodles
     */
    fun clear()

    /**
     * Draw doodle line on [x], [y] point in [action] state
     */
    fun onTouch(x: Float, y: Float, action: Int)

    /**
     * Draw doodle lines.
     * [drawDoodleLine] method draws lines using [strokeInfo] info in [points].
     */
    fun drawDoodleLine(line: DoodleLine)

    /**
     * Draw doodle frame.
     */
    fun drawFrame()

    /**
     * Stroke Information for [style], [color] and [strokeWidth]
     */
    data class StrokeInfo(
            val style: Pair<Style, Bitmap?>,
            val color: Int = -1,
            val strokeWidth: Float = -1f
    )

    /**
     * Line information for [strokeInfo] and [points] in the line
     */
    data class DoodleLine(val strokeInfo: StrokeInfo, val points: MutableList<PointF> = mutableListOf()) {

        // Stores a new PointF for each call and returns the list's add result; points is mutable,
        // so lines sharing one list also share added points.
        fun addPoint(x: Float, y: Float) = points.add(PointF(x, y))
    }
}
