package com.navercorp.vtech.filterrecipe.filter.randomStamp

import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.OverlayFilter
import com.navercorp.vtech.filterrecipe.filter.hFlip
import com.navercorp.vtech.filterrecipe.filter.vFlip
import java.util.concurrent.ConcurrentLinkedQueue

private fun Image.flip(orientation: RandomStampInfo.Flip): Image {
    var image = this

    when (orientation) {
        RandomStampInfo.Flip.HORIZONTAL -> {
            image = image.hFlip()
        }
        RandomStampInfo.Flip.VERTICAL -> image = image.vFlip()
        RandomStampInfo.Flip.HORIZONTAL_VERTICAL -> image = image.vFlip().hFlip()
        RandomStampInfo.Flip.NONE -> { /* no action */ }
    }

    return image
}

/**
 * Integer division truncates. For example, a frameRate of 30 gives 33_333 µs, and a frameRate of 0
 * throws ArithmeticException.
 */
private val RandomStampInfo.ItemInfo.frameDurationUs: Long
    get() = 1_000_000L / frameRate

private val RandomStampInfo.ItemInfo.totalFrameCount: Int
    get() {
        // When repeatCount is 1 or less, only the first cycle plus both margins count. For
        // example, margins of 2 and 3 with ten-frame cycle ranges and repeatCount 4 give 2 + 10 +
        // 10 * 2 + 10 + 3 = 45.
        return startMarginFrameCount +
                firstCycleFrameRange.count() +
                (if (repeatCount > 1)
                    middleCycleFrameRange.count() * (repeatCount - 2) +
                            lastCycleFrameRange.count()
                else 0) +
                        endMarginFrameCount
    }

/**
 * Polls until the queue returns null, so items offered by other threads during the loop may also
 * be taken.
 */
private fun <T> ConcurrentLinkedQueue<T>.makeCopyAndClear(): List<T> {
    val list = mutableListOf<T>()
    while (true) {
        val item = poll() ?: break
        list += item
    }
    return list
}

/**
 * Random stamp filter.
 * @receiver Image to apply filter
 * @param context Context information for apply filter
 * @param currentTimeMs Current time information in milliseconds.
 * @return Filtered image
 */
fun Image.randomStamp(context: RandomStampContext, currentTimeMs: Long): Image =
        RandomStampFilter(this, context, currentTimeMs).outputImage()

/**
 * DEFAULT maps to the overlay's NORMAL blend.
 */
private fun RandomStampInfo.BlendMode.toOverlayBlendMode(): OverlayFilter.BlendMode = when (this) {
    RandomStampInfo.BlendMode.DEFAULT -> OverlayFilter.BlendMode.NORMAL
    RandomStampInfo.BlendMode.MULTIPLY -> OverlayFilter.BlendMode.MULTIPLY
    RandomStampInfo.BlendMode.SCREEN -> OverlayFilter.BlendMode.SCREEN
}
