/*
 * True when the animation has finished and the pair's 3D item context has a trigger that is not
 * one-shot; the Int is ignored.
 */
package com.navercorp.vtech.filterrecipe.filter

object Face3dNotOneShotAnimationFilter : (Pair<StickerFace3dItemContext, Int>, StickerAnimation) -> Boolean {
    override fun invoke(contextPair: Pair<StickerFace3dItemContext, Int>, animation: StickerAnimation): Boolean {
        val (context, _) = contextPair
        return animation.isFinished && context.triggerType.isNotOneShot
    }
}
