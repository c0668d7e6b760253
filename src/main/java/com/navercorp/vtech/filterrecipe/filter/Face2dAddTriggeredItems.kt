/*
 * Returns, on each call, the filter context's face 2D renderer contexts with the given trigger
 * type, using its member-extension lookup inside with.
 */
package com.navercorp.vtech.filterrecipe.filter

class Face2dAddTriggeredItems(
    private val triggerType: StickerInfo.ItemInfo.TriggerType,
    private val filterContext: StickerFilterContext
) : () -> List<StickerFace2dFilterRendererContext> {
    override fun invoke(): List<StickerFace2dFilterRendererContext> {
        return with(filterContext) { filterContext.face2dTriggeredItems(triggerType) }
    }
}
