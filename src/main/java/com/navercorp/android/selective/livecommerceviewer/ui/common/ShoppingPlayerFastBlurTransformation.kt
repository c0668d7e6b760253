/*
 * Blurs an image for Coil with a stack blur and keeps each pixel's alpha. transform blurs a
 * mutable copy of the input. The blur reads all pixels into one ARGB array and makes a horizontal
 * pass that writes the blurred channels into separate red, green and blue arrays. It then makes a
 * vertical pass over those arrays and writes the result back into the pixel array. Both passes
 * share the ring buffer, the running sums and vmIndexCache, which each pass fills on its first row
 * or column and then reuses.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.graphics.Bitmap

import coil.size.Size

import coil.transform.Transformation

import kotlin.math.abs

internal class ShoppingPlayerFastBlurTransformation(
    private val radius: Int = 10
) : Transformation {

    /**
     * The key includes the radius, so Coil caches the results of different radii separately.
     */
    override val cacheKey: String = "${javaClass.name}(radius:$radius;)"

    override suspend fun transform(input: Bitmap, size: Size): Bitmap {
        // Passing false makes the blur work on a copy and leaves the input bitmap unwritten.
        return blur(input, radius, false)
    }

    /**
     * 스택 블러 (알파 값은 유지)
     */
    private fun blur(sentBitmap: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap {
        val bitmap = if (canReuseInBitmap) {
            sentBitmap
        } else {
            // The copy is mutable because setPixels later writes into it; the !! throws if copy
            // returns null.
            sentBitmap.copy(sentBitmap.config, true)!!
        }
        // For a radius of 0 or less, the input bitmap is returned and the copy is not used.
        if (radius < 1) {
            return (sentBitmap)
        }
        val widthLocal = bitmap.width
        val heightLocal = bitmap.height
        // The pixels are stored row by row, so the pixel at (x, y) sits at index y * width + x.
        val pix = IntArray(widthLocal * heightLocal)
        bitmap.getPixels(pix, 0, widthLocal, 0, 0, widthLocal, heightLocal)
        val widthMinusOne = widthLocal - 1
        val heightMinusOne = heightLocal - 1
        val size = widthLocal * heightLocal
        // This is the width of the blur window; a radius of 10 gives 21 pixels.
        val jump = radius * 2 + 1
        val red = IntArray(size)
        val green = IntArray(size)
        val blue = IntArray(size)
        // The cache is sized to the larger side because the horizontal pass stores column indices
        // in it and the vertical pass stores row offsets.
        val vmIndexCache = IntArray(widthLocal.coerceAtLeast(heightLocal))

        // (2r+3) >> 1 equals r+1. The triangular weights r+1-|i| add up to (r+1)², so with a
        // radius of 10 each weighted sum is divided by 121.
        val divSum = (jump + 2).shr(0x1)
        val divSumPow2 = divSum * divSum
        val dvLen = divSumPow2 * 256
        val dv = IntArray(dvLen)
        // This lookup table replaces division; the largest sum, 255 * 121, is below dvLen, which
        // is 121 * 256.
        for (i in 0 until dvLen) {
            dv[i] = i / divSumPow2
        }

        // Ring buffer that holds the r, g and b values of the pixels currently in the window.
        val stack = Array(jump) { IntArray(3) }
        val r1 = radius + 1

        var rsum: Int
        var gsum: Int
        var bsum: Int
        var pIndex = 0
        var routSum: Int
        var goutSum: Int
        var boutSum: Int
        var rinSum: Int
        var ginSum: Int
        var binSum: Int
        var insRow = 0

        for (y in 0 until heightLocal) {
            bsum = 0
            gsum = bsum
            rsum = gsum
            rinSum = rsum
            binSum = rinSum
            boutSum = binSum
            goutSum = boutSum
            ginSum = goutSum
            routSum = ginSum
            // Primes the window for each row. Indices are clamped to the row, so the edge pixel is
            // repeated past the border. The center gets weight r+1 and the ends get weight 1.
            for (i in -radius..radius) {
                val p = pix[insRow + widthMinusOne.coerceAtMost(i.coerceAtLeast(0))]
                val sir = stack[i + radius]
                sir[0] = p and 0xff0000 shr 16
                sir[1] = p and 0x00ff00 shr 8
                sir[2] = p and 0x0000ff
                val rbs = r1 - abs(i)
                rsum += sir[0] * rbs
                gsum += sir[1] * rbs
                bsum += sir[2] * rbs
                // Pixels right of the center go into the in-sums; the center and the pixels to its
                // left go into the out-sums.
                if (i > 0) {
                    rinSum += sir[0]
                    ginSum += sir[1]
                    binSum += sir[2]
                } else {
                    routSum += sir[0]
                    goutSum += sir[1]
                    boutSum += sir[2]
                }
            }

            // The pointer starts at the center entry of the ring buffer.
            var stackpointer = radius
            for (x in 0 until widthLocal) {
                red[pIndex] = dv[rsum]
                green[pIndex] = dv[gsum]
                blue[pIndex] = dv[bsum]
                // Moving the window one step lowers the weight of every left-half pixel by one.
                rsum -= routSum
                gsum -= goutSum
                bsum -= boutSum

                // Adding jump keeps the index positive; the result is the oldest entry, which the
                // entering pixel overwrites.
                val stackStart = stackpointer - radius + jump
                val sir = stack[stackStart % jump]

                routSum -= sir[0]
                goutSum -= sir[1]
                boutSum -= sir[2]

                // The entering column depends only on x, so it is computed on the first row and
                // reused for every later row.
                if (y == 0) {
                    vmIndexCache[x] = (x + radius + 1).coerceAtMost(widthMinusOne)
                }
                val p = pix[insRow + vmIndexCache[x]]

                sir[0] = p and 0xff0000 shr 16
                sir[1] = p and 0x00ff00 shr 8
                sir[2] = p and 0x0000ff

                rinSum += sir[0]
                ginSum += sir[1]
                binSum += sir[2]

                rsum += rinSum
                gsum += ginSum
                bsum += binSum
                // The new center leaves the in-half and joins the out-half.
                stackpointer = (stackpointer + 1) % jump
                val newSir = stack[stackpointer]

                routSum += newSir[0]
                goutSum += newSir[1]
                boutSum += newSir[2]

                rinSum -= newSir[0]
                ginSum -= newSir[1]
                binSum -= newSir[2]

                pIndex++
            }

            insRow += widthLocal
        }
        // The vertical pass reads from the channel arrays, so it blurs the output of the
        // horizontal pass.
        for (x in 0 until widthLocal) {
            rinSum = 0
            binSum = rinSum
            boutSum = binSum
            goutSum = boutSum
            ginSum = goutSum
            routSum = ginSum
            gsum = routSum
            rsum = gsum
            bsum = rsum
            // A negative yp is clamped to row 0, so the top row repeats above the image.
            var yp = -radius * widthLocal
            for (i in -radius..radius) {
                val yi = (0.coerceAtLeast(yp)) + x
                val sir = stack[i + radius]
                sir[0] = red[yi]
                sir[1] = green[yi]
                sir[2] = blue[yi]
                val rbs = r1 - abs(i)
                rsum += red[yi] * rbs

                gsum += green[yi] * rbs
                bsum += blue[yi] * rbs

                if (i > 0) {
                    rinSum += sir[0]
                    ginSum += sir[1]
                    binSum += sir[2]
                } else {
                    routSum += sir[0]
                    goutSum += sir[1]
                    boutSum += sir[2]
                }

                // yp advances only while i is below heightMinusOne, which limits how far the
                // priming loop steps down through the rows.
                if (i < heightMinusOne) {
                    yp += widthLocal
                }
            }
            var yi = x
            var stackpointer = radius
            for (y in 0 until heightLocal) {
                // The mask keeps the original alpha byte and replaces only the RGB channels.
                pix[yi] = (pix[yi] and -0x1000000) or (dv[rsum] shl 16) or (dv[gsum] shl 8) or dv[bsum]
                rsum -= routSum
                gsum -= goutSum
                bsum -= boutSum

                val stackstart = stackpointer - radius + jump
                var sir: IntArray = stack[stackstart % jump]

                routSum -= sir[0]
                goutSum -= sir[1]
                boutSum -= sir[2]

                // The row offsets of the entering pixels are clamped to the last row and are
                // shared by all columns.
                if (x == 0) {
                    vmIndexCache[y] = ((y + r1).coerceAtMost(heightMinusOne)) * widthLocal
                }
                val p = x + vmIndexCache[y]

                sir[0] = red[p]
                sir[1] = green[p]
                sir[2] = blue[p]

                rinSum += sir[0]
                ginSum += sir[1]
                binSum += sir[2]

                rsum += rinSum
                gsum += ginSum
                bsum += binSum

                stackpointer = (stackpointer + 1) % jump
                sir = stack[stackpointer]

                routSum += sir[0]
                goutSum += sir[1]
                boutSum += sir[2]

                rinSum -= sir[0]
                ginSum -= sir[1]
                binSum -= sir[2]

                yi += widthLocal
            }
        }
        bitmap.setPixels(pix, 0, widthLocal, 0, 0, widthLocal, heightLocal)
        return bitmap
    }
}
