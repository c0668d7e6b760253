/*
 * True when the animation has finished and the pair's 3D item context has trigger
 * MOUTH_OPEN_BEGIN; the Int half is ignored.
 */
package com.navercorp.vtech.filterrecipe.filter

object Face3dMouthOpenAnimationFilter : (Pair<StickerFace3dItemContext, Int>, StickerAnimation) -> Boolean {
    override fun invoke(contextPair: Pair<StickerFace3dItemContext, Int>, animation: StickerAnimation): Boolean {
        val (context, _) = contextPair
        return animation.isFinished && context.triggerType == StickerInfo.ItemInfo.TriggerType.MOUTH_OPEN_BEGIN
    }
}
