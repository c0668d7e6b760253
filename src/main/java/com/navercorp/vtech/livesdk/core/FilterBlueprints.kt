/*
 * Turns public filter objects into the internal FilterBlueprint objects that render them, and
 * turns VFX resource descriptors into Uris those blueprints load. createBlueprint picks a branch
 * by the filter's runtime type. Most branches copy fields from the filter. Several start from
 * fixed values instead, such as zero correction values, intensity 1f or a freshly built renderer
 * context. Every VFX resource goes through resourceToUri. convertScaleType maps one scale enum
 * onto the other, and an unhandled filter type or resource kind ends in IllegalStateException.
 */
package com.navercorp.vtech.livesdk.core

import android.graphics.Color
import android.net.Uri
import com.navercorp.vtech.broadcast.filter.AnimationEffectFilter
import com.navercorp.vtech.broadcast.filter.AssetVfxResource
import com.navercorp.vtech.broadcast.filter.BeautyFilter
import com.navercorp.vtech.broadcast.filter.BitmapOverlayFilter
import com.navercorp.vtech.broadcast.filter.CanvasOverlayFilter
import com.navercorp.vtech.broadcast.filter.ChromaKeyFilter
import com.navercorp.vtech.broadcast.filter.ColorFilter
import com.navercorp.vtech.broadcast.filter.DoodleFilter
import com.navercorp.vtech.broadcast.filter.FileVfxResource
import com.navercorp.vtech.broadcast.filter.Filter
import com.navercorp.vtech.broadcast.filter.FlipFilter
import com.navercorp.vtech.broadcast.filter.GifOverlayFilter
import com.navercorp.vtech.broadcast.filter.ImageCorrectionFilter
import com.navercorp.vtech.broadcast.filter.MangaFilter
import com.navercorp.vtech.broadcast.filter.RandomStampFilter
import com.navercorp.vtech.broadcast.filter.RescaleFilter
import com.navercorp.vtech.broadcast.filter.ScaleType
import com.navercorp.vtech.broadcast.filter.SelfieBackgroundBlurFilter
import com.navercorp.vtech.broadcast.filter.SharpenFilter
import com.navercorp.vtech.broadcast.filter.SkinSmoothFilter
import com.navercorp.vtech.broadcast.filter.StampFilter
import com.navercorp.vtech.broadcast.filter.StickerFilter
import com.navercorp.vtech.broadcast.filter.SurfaceOverlayFilter
import com.navercorp.vtech.broadcast.filter.ToneCurveFilter
import com.navercorp.vtech.broadcast.filter.VfxBlindFilter
import com.navercorp.vtech.broadcast.filter.VfxBokehFilter
import com.navercorp.vtech.broadcast.filter.VfxBounceRgbFilter
import com.navercorp.vtech.broadcast.filter.VfxColorSeparateFilter
import com.navercorp.vtech.broadcast.filter.VfxFilmFilter
import com.navercorp.vtech.broadcast.filter.VfxMirrorFilter
import com.navercorp.vtech.broadcast.filter.VfxMultiLutFilter
import com.navercorp.vtech.broadcast.filter.VfxPrismFilter
import com.navercorp.vtech.broadcast.filter.VfxResource
import com.navercorp.vtech.broadcast.filter.VfxScaleFilter
import com.navercorp.vtech.broadcast.filter.VfxShakeRgbFilter
import com.navercorp.vtech.broadcast.filter.VfxToneFilter
import com.navercorp.vtech.broadcast.filter.VfxVhsFilter
import com.navercorp.vtech.broadcast.filter.VfxZoomRgbFilter
import com.navercorp.vtech.broadcast.filter.VideoOverlayFilter
import com.navercorp.vtech.filemanager.PrismFileManager
import com.navercorp.vtech.filterrecipe.filter.ScaleTypeFilter
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.AnimationEffectFilterContext
import com.navercorp.vtech.filterrecipe.filter.animtionEffectFilter.SparkleImageCreateFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.doodle.DoodleFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxAnimationFilter
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxDelayRgbFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxDelayRgbSeparateFilterRendererContext
import com.navercorp.vtech.filterrecipe.filter.vfx.VfxMultiLutFilterRendererContext
import com.navercorp.vtech.filterrecipe.util.Size
import com.navercorp.vtech.ktlib.toUri
import java.io.File
import java.io.FileNotFoundException

/**
 * Each call builds a new blueprint with its own new renderer contexts, so two calls never share
 * context objects. The `is` checks are tried in order and the first match wins, so a subclass must
 * come before its parent to get its own branch. A filter type with no branch reaches the else and
 * throws IllegalStateException, not FileNotFoundException.
 */
@Throws(FileNotFoundException::class)
internal fun createBlueprint(filter: Filter<*>): FilterBlueprint =
    when (filter) {
        is FlipFilter -> FlipFilterBlueprint(filter.type)
        is ImageCorrectionFilter -> ImageCorrectionBlueprint(0f, 0f, 0f, 0f, 0f, 0f)
        is SharpenFilter -> SharpenBlueprint(0f)
        is ToneCurveFilter -> ToneCurveBlueprint()
        is ChromaKeyFilter -> ChromaKeyOverlayFilter()
        is BeautyFilter -> BeautyBlueprint(filter.info)
        is RescaleFilter -> ScaleFilter(filter.rescale)
        is ColorFilter ->
            when (filter.type) {
                // Every colour type starts at intensity 1f and passes the filter's Uri on
                // unchanged. Only the blueprint class differs between TABLE, LOOKUP and REMAP.
                ColorFilter.Type.TABLE -> TableColorFilter(filter.uri, 1f)
                ColorFilter.Type.LOOKUP -> LookUpColorBlueprint(filter.uri, 1f)
                ColorFilter.Type.REMAP -> ColorRemapFilter(filter.uri, 1f)
            }
        is SkinSmoothFilter -> SkinSmoothBlueprint()
        is MangaFilter -> MangaBlueprint()
        is DoodleFilter -> DoodleFilterBlueprint(DoodleFilterRendererContext())
        is StampFilter -> StampFilterBlueprint(filter.stampInfo)
        is RandomStampFilter -> RandomStampBlueprint(filter.info)
        is BitmapOverlayFilter -> BitmapFilterBlueprint(filter.bitmap)
        is GifOverlayFilter -> GifFilterBlueprint(filter.gifUri)
        is VideoOverlayFilter -> VideoSourceOverlayFilter(filter.context, filter.requestHwDecoder, filter.audioBufferListener)
        is CanvasOverlayFilter -> CanvasSourceFilter(filter.requestHwSurface)
        is SurfaceOverlayFilter -> SurfaceFilterBlueprint()
        is AnimationEffectFilter -> AnimationEffectFilter2(
            AnimationEffectFilterContext(filter.info,
                if (filter.info.edgeSparkle != null)
                    SparkleImageCreateFilterRendererContext()
                else null
            )
        )
        is VfxColorSeparateFilter -> {
            // The separation type chooses a ColorEffectType and which delay context is supplied.
            // RED and BLUE pass a VfxDelayRgbFilterRendererContext as the third argument.
            // RED_GREEN passes a VfxDelayRgbSeparateFilterRendererContext by name, so the third
            // parameter keeps its default.
            when (filter.type) {
                VfxColorSeparateFilter.Type.RED -> {
                    LutEffectFilterBlueprint(
                        LutEffectFilterBlueprint.ColorEffectType.COLOR_EFFECT_RB,
                        resourceToUri(filter.lutResource),
                        VfxDelayRgbFilterRendererContext()
                    )
                }
                VfxColorSeparateFilter.Type.BLUE -> {
                    LutEffectFilterBlueprint(
                        LutEffectFilterBlueprint.ColorEffectType.COLOR_EFFECT_YB,
                        resourceToUri(filter.lutResource),
                        VfxDelayRgbFilterRendererContext()
                    )
                }
                VfxColorSeparateFilter.Type.RED_GREEN -> {
                    LutEffectFilterBlueprint(
                        LutEffectFilterBlueprint.ColorEffectType.COLOR_EFFECT_CR,
                        resourceToUri(filter.lutResource),
                        delayRgbSeparateContext = VfxDelayRgbSeparateFilterRendererContext()
                    )
                }
            }
        }
        is VfxScaleFilter -> LutBlendFilter(resourceToUri(filter.lutResource), resourceToUri(filter.blendResource), 1f)
        is VfxMirrorFilter -> {
            // The mirror type maps one-to-one onto LookupMirrorFilter's orientation. This `when`
            // is used as a value, so it must be exhaustive, and a new VfxMirrorFilter.Type fails
            // to compile until it is mapped here.
            val mirrorOrientation = when (filter.type) {
                VfxMirrorFilter.Type.VERTICAL -> LookupMirrorFilter.MirrorOrientation.Vertical
                VfxMirrorFilter.Type.HORIZONTAL -> LookupMirrorFilter.MirrorOrientation.Horizontal
            }

            LookupMirrorFilter(mirrorOrientation, resourceToUri(filter.lutResource), 1f)
        }
        is VfxToneFilter -> {
            // Each tone type picks an android.graphics.Color constant. That constant goes to
            // VfxLookupToneFilter with the LUT Uri and the fixed value 10f. For example, GREEN
            // becomes Color.GREEN.
            val color = when (filter.type) {
                VfxToneFilter.Type.RED -> Color.RED
                VfxToneFilter.Type.GREEN -> Color.GREEN
                VfxToneFilter.Type.BLUE -> Color.BLUE
                VfxToneFilter.Type.BLACK -> Color.BLACK
            }

            VfxLookupToneFilter(color, resourceToUri(filter.lutResource), 10f)
        }
        is VfxBlindFilter -> VfxBlindBlueprint(resourceToUri(filter.lutResource), 18)
        is VfxPrismFilter -> VfxPrismFilter2(resourceToUri(filter.lutResource), resourceToUri(filter.portraitBlendResource), resourceToUri(filter.landscapeBlendResource))
        is VfxMultiLutFilter -> {
            // The LUT set is converted once and passed with a fresh
            // VfxMultiLutFilterRendererContext and the fixed Size(4, 7).
            val lutSet = resourceToUri(filter.lutResource)
            MultiLutFilter(lutSet, VfxMultiLutFilterRendererContext(), Size(4, 7))
        }
        is VfxVhsFilter -> VhsVfxBlueprint(resourceToUri(filter.lutResource), resourceToUri(filter.portraitBlendResource), resourceToUri(filter.landscapeBlendResource), VfxDelayRgbFilterRendererContext())
        is VfxBokehFilter -> BokehFilterSource(resourceToUri(filter.lutResource), resourceToUri(filter.portraitBlendResource), resourceToUri(filter.landscapeBlendResource))
        is VfxFilmFilter -> PortraitLandscapeFilmBlueprint(
                resourceToUri(filter.lutResource),
                resourceToUri(filter.portraitLightBlendResource),
                resourceToUri(filter.portraitGrainBlendResource),
                resourceToUri(filter.portraitDustBlendResource),
                resourceToUri(filter.portraitVignetteResource),
                resourceToUri(filter.landscapeLightBlendResource),
                resourceToUri(filter.landscapeGrainBlendResource),
                resourceToUri(filter.landscapeDustBlendResource),
                resourceToUri(filter.landscapeVignetteBlendResource)
        )
        is VfxZoomRgbFilter -> {
            // The zoom, bounce and shake filters all build VfxAnimationBlueprint and differ only
            // in the context from the VfxAnimationFilter factory. None of these three reads any
            // field of the filter.
            val context = VfxAnimationFilter.createZoomRgbAnimationContext()
            VfxAnimationBlueprint(context)
        }
        is VfxBounceRgbFilter -> {
            val context = VfxAnimationFilter.createBoundAnimationContext()
            VfxAnimationBlueprint(context)
        }
        is VfxShakeRgbFilter -> {
            val context = VfxAnimationFilter.createShakeRgbAnimationContext()
            VfxAnimationBlueprint(context)
        }
        is SelfieBackgroundBlurFilter -> SelfieBlurFilterBlueprint()
        is StickerFilter -> StickerBlueprint(filter.assetManager, filter.stickerInfo)
        else -> throw IllegalStateException("${filter::class.java} doesn't have blueprint. Please implement.")
    }

/**
 * Maps each public ScaleType to the ScaleTypeFilter.Type constant of the same name. The `when` is
 * exhaustive, so adding a ScaleType constant breaks compilation until it is mapped here.
 */
internal fun convertScaleType(type: ScaleType): ScaleTypeFilter.Type {
    return when (type) {
        ScaleType.CENTER_CROP -> ScaleTypeFilter.Type.CENTER_CROP
        ScaleType.FIT_CENTER -> ScaleTypeFilter.Type.FIT_CENTER
        ScaleType.FIT_XY -> ScaleTypeFilter.Type.FIT_XY
    }
}

/**
 * A FileVfxResource becomes a file Uri built from its path. An AssetVfxResource goes through
 * PrismFileManager.uriForAsset. Neither path is checked here.
 */
internal fun resourceToUri(resource: VfxResource): Uri {
    return if (resource is FileVfxResource) {
        File(resource.path).toUri()
    } else if (resource is AssetVfxResource) {
        PrismFileManager.uriForAsset(resource.path)
    } else {
        // Any other VfxResource subtype throws here. Because every VFX branch of createBlueprint
        // calls this, the exception leaves createBlueprint too.
        throw IllegalStateException("unsupported resource type")
    }
}
