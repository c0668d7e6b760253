/*
 * Renders an animation effect onto one input image at one timestamp by running the effects held in
 * an AnimationEffectFilterContext. outputImage first syncs the context to the input size, then
 * walks the context's z-ordered effect list and feeds each result into the next effect. Sequence
 * items sample their per-property contexts at the frame time. Lookup and masked-blur effects pick
 * the resource file whose aspect ratio is closest to the input's. Edge sparkle reads its tuning
 * from the shared sparkle context.
 */
package com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter

import android.graphics.BitmapFactory
import android.graphics.PointF
import android.net.Uri

import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.core.CompositeFilter
import com.navercorp.vtech.filterrecipe.core.Image
import com.navercorp.vtech.filterrecipe.filter.colorSeparation
import com.navercorp.vtech.filterrecipe.filter.lookUpColor
import com.navercorp.vtech.filterrecipe.filter.maskBlur
import com.navercorp.vtech.filterrecipe.source.UriImageSource
import com.navercorp.vtech.filterrecipe.util.TimeUnit
import com.navercorp.vtech.filterrecipe.util.Timestamp

import kotlin.math.abs

internal class AnimationEffectFilter(
    val input: Image,
    val context: AnimationEffectFilterContext,
    timestamp: Timestamp<out TimeUnit>
) : CompositeFilter {

    /**
     * The out-projected constructor parameter is cast to an invariant type so later code can use
     * it as Timestamp<TimeUnit>; generic erasure means the cast is not checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    val timestamp = timestamp as Timestamp<TimeUnit>

    // Picks the uri whose image aspect ratio is closest to the given one; only the bounds are decoded.
    private fun findNearestBitmapUriWithAspectRatioOrNull(
            uris: List<Uri>,
            aspectRatio: Float
    ): Uri? {
        // minByOrNull returns null for an empty list, which callers treat as "skip this effect".
        // Example: for a 1920x1080 input (1.778), candidates of 1080x1920 (0.5625) and 1920x1080
        // (1.778) give the second, with a difference of 0.
        return uris.minByOrNull { uri ->
            val opt = BitmapFactory.Options()
            // With inJustDecodeBounds set, BitmapFactory only fills outWidth and outHeight and
            // allocates no pixels, so checking many candidates stays cheap.
            opt.inJustDecodeBounds = true
            PrismFileManager.openInputStream(uri).use { stream ->
                BitmapFactory.decodeStream(stream, null, opt)
            }

            abs(aspectRatio - opt.outWidth.toFloat() / opt.outHeight)
        }
    }

    override fun outputImage(): Image {
        val requiredContext = context

        // Once released, the input passes through unchanged, so nothing from the released renderer
        // context is touched.
        if (requiredContext.isReleased) {
            return input
        }

        // setSize returns at once when the size is unchanged; otherwise it rebuilds the effect
        // list and item contexts, so it must run before they are read below.
        requiredContext.setSize(input.width, input.height)

        // Every property context is sampled with this same microsecond value, which keeps all
        // transforms in one frame consistent.
        val time = timestamp.inMicroseconds.value.toLong()
        // Each branch replaces resultImage, so effects stack in the list order, which setSize
        // sorted by zOrder.
        var resultImage = input

        requiredContext.animations.forEach { animation ->
            when (animation) {
                is AnimationItemInfo -> {
                    // return@forEach acts like continue: an item without a built context is
                    // skipped, not treated as an error.
                    val localContext =
                        requiredContext.animationItemsFilterContexts[animation] ?: return@forEach

                    // The sequence context maps the time and the frame count to an index into
                    // resourceFileUris.
                    val sequenceIndex = localContext.sequenceAnimationInfo.updateAndGet(
                        time,
                        localContext.sequenceAssetInfo.resourceFileUris.size
                    )
                    val filePath = localContext.sequenceAssetInfo.resourceFileUris[sequenceIndex]

                    // A missing frame file aborts the whole render with an exception instead of
                    // skipping the item.
                    if (!PrismFileManager.exists(filePath)) {
                        throw IllegalArgumentException("AnimationEffectFilter : Current Sequence($sequenceIndex) Image is not exist")
                    }

                    val anchorPoint = localContext.anchorInfo.updateAndGet(time, PointF(0F, 0F))
                    val position = localContext.positionInfo.updateAndGet(time, PointF(0F, 0F))
                    val scale = localContext.scaleInfo.updateAndGet(time, 1.0)
                    val scalePreset = localContext.scaleInfo.preset
                    val rotation = localContext.rotationInfo.updateAndGet(time, 1.0)
                    val opacity = localContext.opacityInfo.updateAndGet(time, 1.0)
                    val hue = localContext.hueInfo.updateAndGet(time, 0.0)
                    resultImage = resultImage.animationEffectItems(
                            UriImageSource(filePath),
                            scalePreset,
                            scale.toFloat(),
                            anchorPoint,
                            rotation.toFloat(),
                            position,
                            opacity.toFloat(),
                            hue.toFloat(),
                            animation.blendMode
                    )
                }
                is LutColorFilterInfo -> {
                    // The lookup table is chosen by input aspect ratio; if the effect lists no
                    // files, it is skipped.
                    val matchedImagePath = findNearestBitmapUriWithAspectRatioOrNull(
                            animation.resourceFileUris,
                            (input.width.toFloat() / input.height)
                    ) ?: return@forEach

                    if (!PrismFileManager.exists(matchedImagePath)) {
                        throw IllegalArgumentException("AnimationEffectFilter : Current LookupColor Image is not exist")
                    }

                    resultImage = resultImage.lookUpColor(matchedImagePath, animation.intensity)
                }
                is MaskedBlurInfo -> {
                    // Unlike the lookup branch, there is no existence check here before the mask
                    // is used.
                    val matchedImagePath = findNearestBitmapUriWithAspectRatioOrNull(
                            animation.resourceFileUris,
                            (input.width.toFloat() / input.height)
                    ) ?: return@forEach

                    resultImage = resultImage.maskBlur(
                            UriImageSource(matchedImagePath),
                            animation.sigma
                    )
                }
                is RgbSeparationInfo -> {
                    resultImage =
                            resultImage.colorSeparation(animation.radius, animation.angle)
                }
                is EdgeSparkleInfo -> {
                    // The elvis throw only checks presence; the cast on the next line turns the
                    // mutable property into a non-null local.
                    requiredContext.edgeSparkleContext
                            ?: throw IllegalArgumentException("Corresponding edgeSparkleContext doesn't exist.")
                    val context = requiredContext.edgeSparkleContext as EdgeSparkleContext
                    val sparkleResourceUri = context.getCurrentSparkleUri(time)
                    // This needs the filter context to have been built with a
                    // sparkleImageCreateFilterRendererContext; the !! throws otherwise.
                    resultImage = resultImage.edgeSparkle(
                            UriImageSource(EdgeSparkleContext.WHITE_NOISE_URI),
                            UriImageSource(sparkleResourceUri),
                            context.sensitivity,
                            context.intensityThreshold,
                            context.maxSparkleSize,
                            animation.blendMode,
                            requiredContext.sparkleImageCreateFilterRendererContext!!
                    )
                }
            }
        }

        return resultImage
    }
}
