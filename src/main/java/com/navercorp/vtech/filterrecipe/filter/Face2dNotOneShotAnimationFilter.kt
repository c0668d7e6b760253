/*
 * True when the animation has finished and the pair's face 2D context has a trigger that is not
 * one-shot; the Int is ignored.
 */
package com.navercorp.vtech.filterrecipe.filter

object Face2dNotOneShotAnimationFilter : (Pair<StickerFace2dFilterRendererContext, Int>, StickerAnimation) -> Boolean {
    override fun invoke(contextPair: Pair<StickerFace2dFilterRendererContext, Int>, animation: StickerAnimation): Boolean {
        val (context, _) = contextPair
        return animation.isFinished && context.triggerType.isNotOneShot
    }
}
