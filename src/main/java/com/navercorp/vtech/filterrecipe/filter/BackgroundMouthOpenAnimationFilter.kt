/*
 * Predicate that holds when the background item's animation has finished and the item's trigger
 * type is MOUTH_OPEN_BEGIN.
 */
package com.navercorp.vtech.filterrecipe.filter

object BackgroundMouthOpenAnimationFilter : (StickerBackgroundFilterRendererContext, StickerAnimation) -> Boolean {
    override fun invoke(context: StickerBackgroundFilterRendererContext, animation: StickerAnimation): Boolean {
        return animation.isFinished && context.triggerType == StickerInfo.ItemInfo.TriggerType.MOUTH_OPEN_BEGIN
    }
}
