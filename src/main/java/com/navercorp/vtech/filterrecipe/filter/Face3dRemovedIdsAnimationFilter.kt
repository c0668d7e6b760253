/*
 * True when the pair's Int, named the face position here, is in removedIds; the 3D context and the
 * animation are ignored.
 */
package com.navercorp.vtech.filterrecipe.filter

class Face3dRemovedIdsAnimationFilter(private val removedIds: List<Int>) : (Pair<StickerFace3dItemContext, Int>, StickerAnimation) -> Boolean {
    override fun invoke(contextPair: Pair<StickerFace3dItemContext, Int>, animation: StickerAnimation): Boolean {
        val (_, facePosition) = contextPair
        return removedIds.contains(facePosition)
    }
}
