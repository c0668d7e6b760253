/*
 * True when the pair's Int, named the face position here, is in removedIds; the context and the
 * animation are not consulted.
 */
package com.navercorp.vtech.filterrecipe.filter

class Face2dRemovedIdsAnimationFilter(private val removedIds: List<Int>) : (Pair<StickerFace2dFilterRendererContext, Int>, StickerAnimation) -> Boolean {
    override fun invoke(contextPair: Pair<StickerFace2dFilterRendererContext, Int>, animation: StickerAnimation): Boolean {
        val (_, facePosition) = contextPair
        return removedIds.contains(facePosition)
    }
}
