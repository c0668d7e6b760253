/*
 * Defines the shared filter contract: a control with a z-order, an enabled flag and a released
 * check. It also holds a factory that turns sticker descriptions into filters. The factory looks
 * for the first item with the built-in draw type, and that item's name picks a VFX filter built
 * from asset resources. If there is no such item, the whole sticker becomes a sticker filter. An
 * unknown built-in name throws IllegalArgumentException.
 */
package com.navercorp.vtech.broadcast.filter

import android.content.res.AssetManager

import arrow.core.None
import arrow.core.Some
import arrow.core.toOption

import com.navercorp.vtech.filterrecipe.filter.StickerInfo

import java.io.IOException

import kotlin.jvm.JvmName
import kotlin.jvm.JvmStatic

/**
 * Declared covariant, so a filter typed by a narrower control, such as FlipFilter with its own
 * Control, can be used where Filter<Control> is expected.
 */
interface Filter<out T : Filter.Control> {

    interface Control {
        var zOrder: Int
        var enabled: Boolean

        fun isReleased(): Boolean
    }

    companion object {
        /**
         * A const val, so Kotlin and Java callers get the value inlined at compile time.
         */
        const val MAX_Z_ORDER = 1000000

        // A sticker with a built-in item becomes the matching VFX filter; otherwise it is drawn as a sticker.
        @JvmStatic
        @JvmName("create")
        @Throws(IOException::class)
        fun StickerInfo.toFilter(assetManager: AssetManager): Filter<Control> {
            // From Java this is the static Filter.create(stickerInfo, assetManager). find returns
            // the first match or null, and toOption turns that into Some or None. With several
            // built-in items, only the first one counts: items [plain, BUILT_IN "VHS", BUILT_IN
            // "BOKEH"] give a VHS filter.
            return when (val builtInVfxItemInfo =
                items.find { it.drawType == StickerInfo.ItemInfo.DrawType.BUILT_IN }
                    .toOption()) {
                is Some -> {
                    // Only the built-in item's name picks the filter; the sticker's other items
                    // are not passed on.
                    builtInVfxItemInfo.value.toBuiltInFilter(assetManager)
                }
                is None -> {
                    // The full StickerInfo, with all its items, goes to StickerFilter.
                    StickerFilter(assetManager, this)
                }
            }
        }

        /**
         * Names must match exactly, case included. Any unlisted name throws instead of falling
         * back to a sticker filter.
         */
        @Throws(IOException::class)
        private fun StickerInfo.ItemInfo.toBuiltInFilter(assetManager: AssetManager): Filter<Control> {
            // The four tone names share luts/LUT_tone.png and differ only in type. Each call
            // builds new filter and resource objects.
            return when (this.name) {
                "TONE_EFFECT_BLACK" -> VfxToneFilter(
                    VfxToneFilter.Type.BLACK,
                    assetVfxResource(assetManager, "luts/LUT_tone.png")
                )
                "TONE_EFFECT_GREEN" -> VfxToneFilter(
                    VfxToneFilter.Type.GREEN,
                    assetVfxResource(assetManager, "luts/LUT_tone.png")
                )
                "TONE_EFFECT_BLUE" -> VfxToneFilter(
                    VfxToneFilter.Type.BLUE,
                    assetVfxResource(assetManager, "luts/LUT_tone.png")
                )
                "SCALE_EFFECT" -> VfxScaleFilter(
                    assetVfxResource(assetManager, "luts/Scale01.png"),
                    assetVfxResource(assetManager, "blend/Scale_source_image.png")
                )
                "TONE_EFFECT_RED" -> VfxToneFilter(
                    VfxToneFilter.Type.RED,
                    assetVfxResource(assetManager, "luts/LUT_tone.png")
                )
                "BOUNCE_RGB" -> VfxBounceRgbFilter()
                "FILM_YELLOW" -> {
                    // The first argument is the LUT. The next four are portrait-suffixed assets
                    // and the last four are the landscape-suffixed counterparts in the same order.
                    // Grain, dust and vignette files are shared with FILM_BLUE.
                    VfxFilmFilter(
                        assetVfxResource(assetManager, "luts/film/film2_lut.png"),
                        assetVfxResource(assetManager, "luts/film/film2_light_port.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_grain_port.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_dust_port.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_vignette_port.jpg"),
                        assetVfxResource(assetManager, "luts/film/film2_light_land.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_grain_land.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_dust_land.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_vignette_land.jpg")
                    )
                }
                "VHS" -> {
                    // One LUT, then a portrait overlay and a landscape overlay.
                    VfxVhsFilter(
                        assetVfxResource(assetManager, "luts/VHS01.png"),
                        assetVfxResource(assetManager, "blend/VHS_image_TEXT_flip_port.png"),
                        assetVfxResource(assetManager, "blend/VHS_image_TEXT_flip_land.png")
                    )
                }
                "BOKEH" -> {
                    VfxBokehFilter(
                        assetVfxResource(assetManager, "luts/bokeh/bokeh_circle1_lut.png"),
                        assetVfxResource(assetManager, "luts/bokeh/bokeh_circle1_port.jpg"),
                        assetVfxResource(assetManager, "luts/bokeh/bokeh_circle1_land.jpg")
                    )
                }
                "PRISM" -> {
                    VfxPrismFilter(
                        assetVfxResource(assetManager, "luts/LUT_PRISM.png"),
                        assetVfxResource(assetManager, "blend/spectrum.png"),
                        assetVfxResource(assetManager, "blend/spectrum_landscape.png")
                    )
                }
                "COLOR_EFFECT_CR" -> {
                    // Uses the same LUT file as COLOR_EFFECT_YB; the two differ only in type.
                    VfxColorSeparateFilter(
                        VfxColorSeparateFilter.Type.RED_GREEN,
                        assetVfxResource(assetManager, "luts/YB01.png")
                    )
                }
                "COLOR_EFFECT_RB" -> {
                    VfxColorSeparateFilter(
                        VfxColorSeparateFilter.Type.RED,
                        assetVfxResource(assetManager, "luts/RB01.png")
                    )
                }
                "COLOR_EFFECT_YB" -> {
                    VfxColorSeparateFilter(
                        VfxColorSeparateFilter.Type.BLUE,
                        assetVfxResource(assetManager, "luts/YB01.png")
                    )
                }
                "MIRROR_EFFECT_HORIZON" -> {
                    // The horizontal and vertical mirrors share one LUT and differ only in type.
                    VfxMirrorFilter(
                        VfxMirrorFilter.Type.HORIZONTAL,
                        assetVfxResource(assetManager, "luts/Mirror_Green.png")
                    )
                }
                "SHAKE_RGB" -> {
                    // Like BOUNCE_RGB and ZOOM_RGB, this filter takes no asset resources.
                    VfxShakeRgbFilter()
                }
                "MULTI_LUT" -> {
                    VfxMultiLutFilter(
                        assetVfxResource(assetManager, "luts/multiplelutset.png")
                    )
                }
                "ZOOM_RGB" -> {
                    VfxZoomRgbFilter()
                }
                "FILM_BLUE" -> {
                    VfxFilmFilter(
                        assetVfxResource(assetManager, "luts/film/film3_lut.png"),
                        assetVfxResource(assetManager, "luts/film/film3_light_port.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_grain_port.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_dust_port.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_vignette_port.jpg"),
                        assetVfxResource(assetManager, "luts/film/film3_light_land.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_grain_land.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_dust_land.jpg"),
                        assetVfxResource(assetManager, "luts/film/common_vignette_land.jpg")
                    )
                }
                "BLINDS" -> {
                    VfxBlindFilter(assetVfxResource(assetManager, "luts/Mono01.png"))
                }
                "MIRROR_EFFECT_VERTICAL" -> {
                    VfxMirrorFilter(
                        VfxMirrorFilter.Type.VERTICAL,
                        assetVfxResource(assetManager, "luts/Mirror_Green.png")
                    )
                }
                else -> throw IllegalArgumentException("invalid item name: ${this.name}")
            }
        }

        /**
         * Binds a path relative to the asset root to the given manager.
         */
        private fun assetVfxResource(manager: AssetManager, s: String): AssetVfxResource {
            return AssetVfxResource(
                manager,
                s
            )
        }
    }
}
