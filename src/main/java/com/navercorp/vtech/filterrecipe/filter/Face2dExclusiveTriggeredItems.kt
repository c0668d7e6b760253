/*
 * Returns, on each call, the face 2D renderer contexts whose trigger type equals the given one,
 * looked up through the filter context inside with.
 */
package com.navercorp.vtech.filterrecipe.filter

class Face2dExclusiveTriggeredItems(
    private val triggerType: StickerInfo.ItemInfo.TriggerType,
    private val filterContext: StickerFilterContext) : () -> List<StickerFace2dFilterRendererContext> {
    override fun invoke(): List<StickerFace2dFilterRendererContext> {
        return with(filterContext) { filterContext.face2dTriggeredItems(triggerType) }
    }
}
