/*
 * Composites the live stamp frames onto the input image as overlay layers.
 * StampFilterContext.updateAnimations supplies triples of touch point, item info and frame Uri,
 * and each triple is kept only if its orientation matches the input's shape. Each kept frame is
 * loaded, scaled so its shorter side tracks the input's shorter side, rotated and offset. It is
 * then overlaid either at the touch point or stretched over the whole image. Calling outputImage
 * advances the shared context's animation state, so it should run once per rendered time.
 */
package com.navercorp.vtech.filterrecipe.filter.stamp

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.core.layerGroup
import com.navercorp.vtech.filterrecipe.filter.move
import com.navercorp.vtech.filterrecipe.filter.overlay
import com.navercorp.vtech.filterrecipe.filter.rotate
import com.navercorp.vtech.filterrecipe.filter.scale
import com.navercorp.vtech.filterrecipe.filter.toOverlaySource
import com.navercorp.vtech.filterrecipe.source.UriImageSource

class StampFilter(
    val input: Image,
    val context: StampFilterContext,
    val currentTimeMs: Long,
    ) : CompositeFilter {
    override fun outputImage(): Image {
        return layerGroup(input) {
            context.updateAnimations(currentTimeMs)
                .filter {
                    when (it.second.orientation) {
                        StampInfo.ItemInfo.Orientation.PORTRAIT -> input.isPortrait()
                        StampInfo.ItemInfo.Orientation.LANDSCAPE -> input.isLandscape()
                        StampInfo.ItemInfo.Orientation.BOTH -> true
                    }
                }
                .forEach {
                    val touchPoint = it.first
                    val itemInfo = it.second
                    val stampImage = UriImageSource(it.third)

                    val (adjustedWidth, adjustedHeight) = calculateAdjustedSize(stampImage, itemInfo)

                    stampImage.toOverlaySource()
                        .scale(
                            x = adjustedWidth / stampImage.width,
                            y = adjustedHeight / stampImage.height
                        )
                        .rotate(itemInfo.rotation)
                        .move(itemInfo.translateX, - itemInfo.translateY)
                        .let { stampSource ->
                            layer {
                                // Fullscreen stamps are rescaled by width/adjustedWidth and
                                // height/adjustedHeight, which cancels the aspect-preserving size
                                // so the stamp covers the input exactly, centred.
                                if (itemInfo.isFullscreen) {
                                    it /* base layer image */.overlay(
                                        stampSource.scale(width / adjustedWidth, height/ adjustedHeight),
                                        x = width * 0.5f,
                                        y = height * 0.5f,
                                        blendMode = itemInfo.blendType.toBlendMode()
                                    )
                                } else {
                                    // The context stores y as 1 minus the normalised touch y, so 1
                                    // - touchPoint.y restores the original top-down fraction
                                    // before it is scaled to pixels.
                                    it /* base layer image */.overlay(
                                        stampSource,
                                        x = touchPoint.x * width.toFloat(),
                                        y = (1.0f - touchPoint.y) * height.toFloat(),
                                        blendMode = itemInfo.blendType.toBlendMode()
                                    )
                                }
                            }
                        }
                }
        }
    }

    /**
     * Keeps the stamp's aspect ratio while its shorter side becomes scale times the input's
     * shorter side; for example, a 200x400 stamp on a 1080x1920 input with scale 0.5 gives
     * 540x1080.
     */
    private fun calculateAdjustedSize(stampImage: UriImageSource, itemInfo: StampInfo.ItemInfo): Pair<Float, Float> {
        // NOTE: minimum length of image's width, height
        val minBaseImageSideLength = minOf(width, height)
        val minStampImageSideLength = minOf(stampImage.width, stampImage.height)
        val adjustedWidth: Float = stampImage.width.toFloat() / minStampImageSideLength.toFloat() * minBaseImageSideLength * itemInfo.scale
        val adjustedHeight: Float = stampImage.height.toFloat() / minStampImageSideLength * minBaseImageSideLength * itemInfo.scale

        return Pair(adjustedWidth, adjustedHeight)
    }


    /**
     * Pixel dimensions of the input, used for stamp sizing and placement.
     */
    internal val width: Int
        get() = input.width

    internal val height: Int
        get() = input.height

}
