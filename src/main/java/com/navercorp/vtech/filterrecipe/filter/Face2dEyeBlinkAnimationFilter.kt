/*
 * True when the animation has finished and the pair's face 2D context has trigger EYE_BLINK; the
 * Int half of the pair is ignored.
 */
package com.navercorp.vtech.filterrecipe.filter

object Face2dEyeBlinkAnimationFilter : (Pair<StickerFace2dFilterRendererContext, Int>, StickerAnimation) -> Boolean {
    override fun invoke(contextPair: Pair<StickerFace2dFilterRendererContext, Int>, animation: StickerAnimation): Boolean {
        val (context, _) = contextPair
        return animation.isFinished && context.triggerType == StickerInfo.ItemInfo.TriggerType.EYE_BLINK
    }
}
