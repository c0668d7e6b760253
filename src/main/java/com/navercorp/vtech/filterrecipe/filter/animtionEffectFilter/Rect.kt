/*
 * Holds an axis-aligned rectangle with its edges, center and size stored together. The factories
 * derive the remaining values from either the edges or the center and size. putRectToFloatBuffer
 * writes the four corners as x,y pairs.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import java.nio.FloatBuffer
import kotlin.math.abs

internal class Rect(
    val l: Float,
    val r: Float,
    val b: Float,
    val t: Float,
    val x: Float,
    val y: Float,
    val w: Float,
    val h: Float
) {
    companion object {
        fun create(l: Float, r: Float, b: Float, t: Float): Rect {
            // abs keeps the width and height non-negative even when the edges are swapped, so l=2
            // and r=-2 give w=4.
            val w = abs(r - l)
            val h = abs(t - b)
            return Rect(
                l = l,
                r = r,
                b = b,
                t = t,
                x = (l + r) * 0.5f,
                y = (b + t) * 0.5f,
                w = w,
                h = h
            )
        }

        fun createByCenterAndSize(x: Float, y: Float, w: Float, h: Float): Rect {
            val halfW = w * 0.5f
            val halfH = 0.5f * h
            return Rect(
                l = x - halfW,
                r = x + halfW,
                b = y - halfH,
                t = y + halfH,
                x = x,
                y = y,
                w = w,
                h = h
            )
        }

        /**
         * Writes eight floats in the order bottom-left, bottom-right, top-left, top-right and
         * advances the position of fb; a buffer with fewer than eight floats remaining makes put
         * throw BufferOverflowException.
         */
        fun putRectToFloatBuffer(fb: FloatBuffer, rect: Rect): FloatBuffer {
            fb.put(rect.l)
            fb.put(rect.b)
            fb.put(rect.r)
            fb.put(rect.b)
            fb.put(rect.l)
            fb.put(rect.t)
            fb.put(rect.r)
            fb.put(rect.t)
            return fb
        }
    }
}
