/*
 * Predicate that holds when the background item's animation has finished and the item's trigger
 * type is EYE_BLINK.
 */
package com.navercorp.vtech.filterrecipe.filter

object BackgroundEyeBlinkAnimationFilter : (StickerBackgroundFilterRendererContext, StickerAnimation) -> Boolean {
    override fun invoke(context: StickerBackgroundFilterRendererContext, animation: StickerAnimation): Boolean {
        return animation.isFinished && context.triggerType == StickerInfo.ItemInfo.TriggerType.EYE_BLINK
    }
}
