/*
 * Predicate that holds when the background item's animation has finished and the item's trigger
 * type is not one-shot.
 */
package com.navercorp.vtech.filterrecipe.filter

object BackgroundNotOneShotAnimationFilter : (StickerBackgroundFilterRendererContext, StickerAnimation) -> Boolean {
    override fun invoke(context: StickerBackgroundFilterRendererContext, animation: StickerAnimation): Boolean {
        return animation.isFinished && context.triggerType.isNotOneShot
    }
}
