/*
 * Holds the settings for a background sticker layer (image list, placement, blend and animation
 * data) and a cache of GPU textures keyed by image Uri. The cache is emptied when the context is
 * released.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri

import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.core.renderer.Texture

import java.util.concurrent.ConcurrentHashMap

data class StickerBackgroundFilterRendererContext(
    val imgList: List<Uri>,
    val triggerType: StickerInfo.ItemInfo.TriggerType = StickerInfo.ItemInfo.TriggerType.ALWAYS,
    val anchorType: StickerInfo.ItemInfo.AnchorType = StickerInfo.ItemInfo.AnchorType.CENTER,
    val scale: Float = 1f,
    val translateX: Float = 0f,
    val translateY: Float = 0f,
    val rotation: Float = 0f,
    val blendType: StickerInfo.ItemInfo.BlendType = StickerInfo.ItemInfo.BlendType.NORMAL,
    val orientation: StickerInfo.ItemInfo.Orientation = StickerInfo.ItemInfo.Orientation.PORTRAIT,
    val animationInfo: StickerAnimationInfo
) : RendererContext() {
    /**
     * This is not a constructor property, so the data class equals, hashCode and copy ignore it,
     * and a copy starts with a new empty map. ConcurrentHashMap allows concurrent reads and
     * writes.
     */
    internal val textures = ConcurrentHashMap<Uri, Texture>()

    override fun releaseInternal(): FilterRecipeDSL = FilterRecipeDSL {
        // Each cached texture is destroyed before the map is cleared, so a later release finds
        // nothing to destroy a second time.
        textures.values.forEach { it.destroy() }
        textures.clear()
    }
}
