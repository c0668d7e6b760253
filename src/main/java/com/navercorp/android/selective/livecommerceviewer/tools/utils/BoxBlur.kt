package com.navercorp.android.selective.livecommerceviewer.tools.utils

import android.graphics.Bitmap

/**
 * Box blur in Kotlin, in place of the app's native blur library (blur.JNIUtils), which is not
 * part of this build. A horizontal and a vertical pass of a box of 2 * radius + 1 pixels, with
 * each channel (alpha included) averaged.
 */
internal object BoxBlur {

    /**
     * Blurs [bitmap]. With [canReuseInBitmap] and a mutable bitmap the pixels are written back into
     * it; otherwise a mutable copy is blurred. Gives null for a radius below 1 or when the bitmap
     * cannot be read or copied.
     */
    fun blur(bitmap: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap? {
        if (radius < 1) return null
        return runCatching {
            val target = if (canReuseInBitmap && bitmap.isMutable) {
                bitmap
            } else {
                bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true) ?: return null
            }
            val w = target.width
            val h = target.height
            if (w == 0 || h == 0) return target
            val pixels = IntArray(w * h)
            target.getPixels(pixels, 0, w, 0, 0, w, h)
            val tmp = IntArray(w * h)
            pass(pixels, tmp, w, h, radius, horizontal = true)
            pass(tmp, pixels, w, h, radius, horizontal = false)
            target.setPixels(pixels, 0, w, 0, 0, w, h)
            target
        }.getOrNull()
    }

    private fun pass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                val c = i.coerceIn(0, len - 1)
                return if (horizontal) src[line * w + c] else src[c * w + line]
            }
            var a = 0; var red = 0; var g = 0; var b = 0
            for (i in -r..r) {
                val p = at(i)
                a += p ushr 24; red += (p shr 16) and 0xff; g += (p shr 8) and 0xff; b += p and 0xff
            }
            val div = 2 * r + 1
            for (i in 0 until len) {
                val out = ((a / div) shl 24) or ((red / div) shl 16) or ((g / div) shl 8) or (b / div)
                if (horizontal) dst[line * w + i] = out else dst[i * w + line] = out
                val pIn = at(i + r + 1)
                val pOut = at(i - r)
                a += (pIn ushr 24) - (pOut ushr 24)
                red += ((pIn shr 16) and 0xff) - ((pOut shr 16) and 0xff)
                g += ((pIn shr 8) and 0xff) - ((pOut shr 8) and 0xff)
                b += (pIn and 0xff) - (pOut and 0xff)
            }
        }
    }
}
