package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.Image
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The 8-neighbour kernel pass the flow-based difference of Gaussians reads its tangents from. */
internal fun kernel8(input: Image): Image = Kernel8(input)

/** The input in CIE L*a*b* (see RGB2LabRenderer). */
internal fun rgb2Lab(input: Image): Image = RGB2Lab(input)

/** First FDoG pass (along the gradient) over this Lab image, guided by kernel. */
internal fun Image.fDoG0Encoded(kernel: Image, blurSize: Float): Image = FDoG0Encoded(this, kernel, blurSize)

/** Second FDoG pass (along the flow) over this image, guided by kernel. */
internal fun Image.fDoG1Encoded(kernel: Image, blurSize: Float): Image = FDoG1Encoded(this, kernel, blurSize)

/** The manga composition: the FDoG edges over the original, shaded with lineImage. */
internal fun mangaFDoG0(input: Image, originalInput: Image, lineImage: Image, opacity: Float): Image =
    MangaFDoG0(input, originalInput, lineImage, opacity)

/**
 * RGBA pixels (4 bytes each, row by row) of a width x height screen-tone image: one opaque black line every
 * fourth row on white, as Bitmap.copyPixelsFromBuffer reads them.
 */
internal fun createLineImageData(width: Int, height: Int): ByteBuffer {
    val buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder())
    for (y in 0 until height) {
        val value = if (y % 4 == 0) 0 else 255
        for (x in 0 until width) {
            buffer.put(value.toByte()).put(value.toByte()).put(value.toByte()).put(255.toByte())
        }
    }
    buffer.rewind()
    return buffer
}

/** The manga look of input: FDoG line art over the original, shaded with a screen tone. */
fun manga(input: Image): Image = MangaFilter(input).outputImage()
