/*
 * Holds the settings for one 2D face sticker: its image URIs, trigger, anchor and face-location
 * types, head-rotation multipliers, scale and offset, blend mode, orientation and animation info.
 * The defaults amount to a face-detect trigger at the centre with no extra scale, offset or
 * rotation change. It also keeps a per-URI texture cache that the release step empties.
 */
package com.navercorp.vtech.filterrecipe.filter

import android.net.Uri
import com.navercorp.vtech.filterrecipe.core.FilterRecipeDSL
import com.navercorp.vtech.filterrecipe.core.RendererContext
import com.navercorp.vtech.filterrecipe.core.renderer.Texture
import java.util.concurrent.ConcurrentHashMap

data class StickerFace2dFilterRendererContext(
    val uriList: List<Uri>,

    val triggerType: StickerInfo.ItemInfo.TriggerType = StickerInfo.ItemInfo.TriggerType.FACE_DETECT,
    val anchorType: StickerInfo.ItemInfo.AnchorType = StickerInfo.ItemInfo.AnchorType.CENTER,
    val faceLocationType: StickerInfo.ItemInfo.FaceLocationType = StickerInfo.ItemInfo.FaceLocationType.FACE,

    val pitchMultiplyFactor: Float = 1.0f,
    val yawMultiplyFactor: Float = 1.0f,
    val rollMultiplyFactor: Float = 1.0f,

    val scale: Float = 1.0f,
    val translateX: Float = 0.0f,
    val translateY: Float = 0.0f,

    val blendType: StickerInfo.ItemInfo.BlendType = StickerInfo.ItemInfo.BlendType.NORMAL,
    val orientation: StickerInfo.ItemInfo.Orientation = StickerInfo.ItemInfo.Orientation.PORTRAIT,
    val isFaceRotationIgnored: Boolean = false,

    val animationInfo: StickerAnimationInfo
) : RendererContext() {

    /**
     * Keyed by sticker URI. ConcurrentHashMap lets threads read and fill it without outside
     * locking, but it rejects null keys and values.
     */
    internal val textures: ConcurrentHashMap<Uri, Texture> = ConcurrentHashMap()

    /**
     * Destroys every cached texture and then clears the map, so a later lookup cannot return a
     * texture that has already been destroyed.
     */
    override fun releaseInternal(): FilterRecipeDSL = FilterRecipeDSL {
        textures.values.forEach { it.destroy() }
        textures.clear()
    }

}
