/*
 * Supplies sticker animations by integer key for a face sticker context.
 */
package com.navercorp.vtech.filterrecipe.filter

interface StickerFace2dAnimations {
    fun getAnimations(key: StickerFace2dFilterRendererContext): Map<Int, StickerAnimation>
}
