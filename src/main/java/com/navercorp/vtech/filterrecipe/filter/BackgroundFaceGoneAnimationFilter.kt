/*
 * Predicate that holds when the background item's animation has finished and the item's trigger
 * type is FACE_GONE.
 */
package com.navercorp.vtech.filterrecipe.filter

object BackgroundFaceGoneAnimationFilter : (StickerBackgroundFilterRendererContext, StickerAnimation) -> Boolean {
    override fun invoke(context: StickerBackgroundFilterRendererContext, animation: StickerAnimation): Boolean {
        return animation.isFinished && context.triggerType == StickerInfo.ItemInfo.TriggerType.FACE_GONE
    }
}
