/*
 * Supplies the animation for a given background renderer context, or null.
 */
package com.navercorp.vtech.filterrecipe.filter

interface StickerBackgroundAnimations {
    fun getAnimation(key: StickerBackgroundFilterRendererContext): StickerAnimation?
}
