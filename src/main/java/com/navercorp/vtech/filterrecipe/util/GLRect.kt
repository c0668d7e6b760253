/*
 * Holds an integer rectangle as left, right, bottom and top edges, with y growing from bottom to
 * top. Factory methods build it from edges, from origin plus size, or from a center plus size.
 */
package com.navercorp.vtech.filterrecipe.util

import kotlin.math.roundToInt

class GLRect private constructor(
    val left: Int,
    val right: Int,
    val bottom: Int,
    val top: Int
) {

    companion object {
        fun byLRBT(left: Int, right: Int, bottom: Int, top: Int): GLRect {
            return GLRect(
                left, right, bottom, top
            )
        }

        fun byXYWH(x: Int, y: Int, width: Int, height: Int): GLRect {
            return GLRect(
                left = x,
                right = x + width,
                bottom = y,
                top = y + height,
            )
        }

        fun byCenterWH(centerX: Int, centerY: Int, width: Int, height: Int): GLRect {
            // Integer division floors half the size: center 10 with width 5 gives left 8 and right
            // 13, and centerX then reports 11.
            return byXYWH(
                x = centerX - (width / 2),
                y = centerY - (height / 2),
                width, height
            )
        }

        val EMPTY  = GLRect(0, 0, 0, 0)
    }

    init {
        // Fails with IllegalArgumentException for a negative width or height, for example byXYWH
        // called with width -1.
        require(left <= right && bottom <= top)
    }

    val x get() = left
    val y get() = bottom

    val l get() = left
    val r get() = right
    val b get() = bottom
    val t get() = top

    val width get() = right - left
    val w get() = width

    val height get() = top - bottom
    val h get() = height

    val centerX
        get() = ((left + right) * 0.5f).roundToInt()

    val centerY
        get() = ((bottom + top) * 0.5f).roundToInt()




    override fun toString(): String =
        "GLRect(($x, $y), $w x $h)"
}
