/*
 * Builds a manga-style image as a chain of filters. The input is converted to Lab, passed through
 * two encoded fDoG passes that share one kernel and an edge scale derived from the image size, and
 * then composited with the original and a line-pattern texture at full opacity. The line texture
 * is a single bitmap created once in the companion object and shared by every instance.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.graphics.Bitmap

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.source.BitmapSource

import kotlin.math.max

class MangaFilter(val input: Image): CompositeFilter {

    override fun outputImage(): Image {
        // Edge scale relative to a 2560px reference, never below 0.1
        val scale = (max(input.width, input.height) / 2560f).coerceAtLeast(0.1f)
        val kernel = kernel8(input)
        // The bitmap belongs to the companion object and is reused across calls, so the source is
        // created with autoRecycle = false.
        val source = BitmapSource(samplerLineBitmap, autoRecycle = false)
        return mangaFDoG0(
                rgb2Lab(input)
                        .fDoG0Encoded(kernel, scale)
                        .fDoG1Encoded(kernel, scale),
                input,
                source,
                1f)
    }

    companion object {
        /**
         * This must be initialised before samplerLineBitmap copies from it. LINE_WIDTH and
         * LINE_HEIGHT are compile-time constants, so their later position does not matter. The
         * buffer needs 480 × 640 × 4 bytes for ARGB_8888.
         */
        private val samplerLineImageData = createLineImageData(LINE_WIDTH, LINE_HEIGHT)
        private const val LINE_WIDTH = 480
        private const val LINE_HEIGHT = 640

        private val samplerLineBitmap: Bitmap =
            Bitmap.createBitmap(LINE_WIDTH, LINE_HEIGHT, Bitmap.Config.ARGB_8888).also {
                it.copyPixelsFromBuffer(samplerLineImageData)
            }
    }
}
