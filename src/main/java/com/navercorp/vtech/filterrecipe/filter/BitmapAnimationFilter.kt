/*
 * Overlays one frame of an image sequence onto an input image. outputImage asks the context for
 * the frame index at animationTimeUs and returns the input unchanged when the index is negative.
 * Otherwise it loads that frame's URI, resizes it to the context size and overlays it on the
 * input.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.source.UriImageSource

class BitmapAnimationFilter(
    val input: Image,
    private val context: BitmapAnimationFilterContext,
    val animationTimeUs: Long,
) : CompositeFilter {

    override fun outputImage(): Image {
        val frameIndex = context.getFrameIndexAtTime(animationTimeUs)

        // A negative index means no frame is shown at this time, so the input passes through unchanged
        return if (frameIndex < 0) {
            input
        } else {
            val bitmapUri = context.imageUriList[frameIndex]
            // A new overlay source is built from the frame's URI on each call and sized to
            // context.size, whatever the input's size.
            val bitmapAnimationOverlay = UriImageSource(bitmapUri).toOverlaySource().resize(context.size.width, context.size.height)

            input.overlay(
                bitmapAnimationOverlay
            )
        }
    }
}
