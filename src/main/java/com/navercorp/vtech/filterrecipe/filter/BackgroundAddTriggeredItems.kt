/*
 * Returns, on each call, the filter context's background renderer contexts with the given trigger
 * type, using its member-extension lookup inside with.
 */
package com.navercorp.vtech.filterrecipe.filter

class BackgroundAddTriggeredItems(
    private val triggerType: StickerInfo.ItemInfo.TriggerType,
    private val filterContext: StickerFilterContext) : () -> List<StickerBackgroundFilterRendererContext> {
    override fun invoke(): List<StickerBackgroundFilterRendererContext> {
        return with(filterContext) { filterContext.backgroundTriggeredItems(triggerType) }
    }
}
