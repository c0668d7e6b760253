/*
 * True when the animation has finished and the pair's 3D item context has trigger EYE_BLINK; the
 * Int half of the pair is ignored.
 */
package com.navercorp.vtech.filterrecipe.filter

object Face3dEyeBlinkAnimationFilter : (Pair<StickerFace3dItemContext, Int>, StickerAnimation) -> Boolean {
    override fun invoke(contextPair: Pair<StickerFace3dItemContext, Int>, animation: StickerAnimation): Boolean {
        val (context, _) = contextPair
        return animation.isFinished && context.triggerType == StickerInfo.ItemInfo.TriggerType.EYE_BLINK
    }
}
