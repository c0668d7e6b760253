/*
 * Immutable integer rectangle kept as edge coordinates and built from edges or from an origin plus
 * size; size and center are computed on each read.
 */
package com.navercorp.vtech.filterrecipe.util

import kotlin.math.roundToInt

data class ImageRect(val left: Int,
                     val right: Int,
                     val top: Int,
                     val bottom: Int) {
    companion object {
        val EMPTY = ImageRect(0, 0, 0, 0)

        fun byLRBT(left: Int, right: Int, top: Int, bottom: Int): ImageRect {
            return ImageRect(left, right, top, bottom)
        }

        fun byXYWH(x: Int, y: Int, width: Int, height: Int): ImageRect {
            return ImageRect(x, x + width, y, y + height)
        }
    }

    init {
        // Zero-area rectangles such as EMPTY pass, but inverted edges throw
        // IllegalArgumentException.
        require(left <= right && top <= bottom)
    }

    /**
     * Halves in float and then rounds, so edges 0 and 3 give 1.5, which rounds to 2.
     */
    val centerX: Int get() = ((left + right) * 0.5f).roundToInt()
    val centerY: Int get() = ((top + bottom) * 0.5f).roundToInt()

    val l: Int get() = left
    val t: Int get() = top
    val r: Int get() = right
    val b: Int get() = bottom
    val width: Int get() = right - left
    val height: Int get() = bottom - top
    val x: Int get() = left
    val y: Int get() = top
}
