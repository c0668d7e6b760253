/*
 * Holds an axis-aligned rectangle's edges plus its center and size, and writes its corners as
 * vertex data.
 */
package com.navercorp.vtech.vodsdk.previewer

import java.nio.FloatBuffer

class LiveException(
        val left: Float,
        val right: Float,
        val bottom: Float,
        val top: Float,
        private val x: Float,
        private val y: Float,
        private val width: Float,
        private val height: Float) {

    companion object {
        /**
         * The edges are found by offsetting half the size from the center: x 10 and width 4 give
         * left 8 and right 12.
         */
        fun fromCenter(x: Float, y: Float, width: Float, height: Float) =
                LiveException(x - (width * 0.5f), x + (width * 0.5f), y - (0.5f * height), y + (0.5f * height), x, y, width, height)

        /**
         * Puts four x,y pairs in the order bottom-left, bottom-right, top-left, top-right,
         * advancing the buffer's position.
         */
        fun putVertices(fb: FloatBuffer, rect: LiveException) = fb.apply {
            put(rect.left); put(rect.bottom);
            put(rect.right); put(rect.bottom);
            put(rect.left); put(rect.top);
            put(rect.right); put(rect.top);
        }
    }
}
