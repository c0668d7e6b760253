/*
 * Filter blueprint that chroma-keys each incoming frame and lays it over a background taken from a
 * solid color, a bitmap or a video context, falling back to a default ColorSource. applyFilter
 * builds a canvas the size of the input, overlays the scaled background at position, then overlays
 * the keyed frame on top. The mutable fields are read on every frame, so changes apply from the
 * next one. onRelease calls clearResources, which releases and nulls the held sources, and
 * createControl hands this blueprint to BackgroundChromaKeyControl.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.Bitmap
import android.graphics.Color

import androidx.annotation.ColorInt

import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.facedetection.FaceDetectionResult
import com.navercorp.vtech.filterrecipe.filter.OverlayFilter
import com.navercorp.vtech.filterrecipe.filter.chromaKey
import com.navercorp.vtech.filterrecipe.filter.overlay
import com.navercorp.vtech.filterrecipe.filter.scale
import com.navercorp.vtech.filterrecipe.filter.toOverlaySource
import com.navercorp.vtech.filterrecipe.gifsource.GifSourceRendererContext
import com.navercorp.vtech.filterrecipe.source.BitmapSource
import com.navercorp.vtech.filterrecipe.source.ColorSource
import com.navercorp.vtech.filterrecipe.videosource.VideoSource
import com.navercorp.vtech.filterrecipe.videosource.VideoSourceRendererContext

internal class ChromaKeyOverlayFilter(
    @ColorInt var keyColor: Int = Color.RED,
    var similarity: Int = 50,
    var smoothness: Int = 25
)
    : FilterBlueprint()
{
    @ColorInt
    var solidColor: Int? = null

    override fun createControl(parent: AVCaptureMgr, zOrderHelper: ZOrderHelper): Filter.Control {
        return BackgroundChromaKeyControl(parent, zOrderHelper, this)
    }

    var bitmap: Bitmap? = null
    var videoContext: VideoSourceRendererContext? = null
    var gifContext: GifSourceRendererContext? = null

    var scale = Pair(1.0f, 1.0f)
    var position = Pair(0.5f, 0.5f) // normalized (0..1) coordinates on the canvas

    override fun applyFilter(
        image: Image,
        timestamp: Long,
        previous: FaceDetectionResult?,
        current: FaceDetectionResult?
    ): Image {
        val canvas = ColorSource(image.width, image.height)

        // Checked in order, so solidColor wins over bitmap and bitmap over videoContext: with both
        // solidColor and bitmap set, the bitmap is not shown.
        val sourceImage = when {
            solidColor != null -> ColorSource(image.width, image.height, solidColor!!)
            bitmap != null -> BitmapSource(bitmap!!, proportionKept = true)
            videoContext != null -> VideoSource(videoContext!!)
            else -> ColorSource(image.width, image.height)
        }

        // The input image is keyed and laid over the scaled background source.
        val keyedImage = image
            .chromaKey(
                keyColor, similarity = similarity, smoothness = smoothness
            )

        // Position becomes pixels by multiplying by the canvas size: (0.5, 0.5) on a 1280x720
        // canvas gives (640, 360).
        return canvas
            .overlay(
                sourceImage
                    .toOverlaySource()
                    .scale(
                        x = scale.first,
                        y = scale.second),
                x = position.first * canvas.width.toFloat(),
                y = position.second * canvas.height.toFloat(),
                blendMode = OverlayFilter.BlendMode.NONE
            )
            .overlay(keyedImage)
    }

    override fun onRelease() {
        clearResources()
    }

    /**
     * Each source is released, or recycled for the bitmap, before it is nulled; afterwards
     * applyFilter falls back to the default ColorSource, and a recycled bitmap must not be handed
     * back in.
     */
    fun clearResources() {
        solidColor = null

        bitmap?.recycle()
        bitmap = null

        videoContext?.release()
        videoContext = null

        gifContext?.release()
        gifContext = null
    }
}
