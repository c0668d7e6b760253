/*
 * Contract for looking up a 3D item's animations by integer key.
 */
package com.navercorp.vtech.filterrecipe.filter

interface StickerFace3dAnimations {
    fun getAnimations(key: StickerFace3dItemContext): Map<Int, StickerAnimation>
}
