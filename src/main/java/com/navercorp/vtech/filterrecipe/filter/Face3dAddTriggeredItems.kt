/*
 * Returns, on each call, the filter context's 3D item contexts with the given trigger type, using
 * its member-extension lookup inside with.
 */
package com.navercorp.vtech.filterrecipe.filter

class Face3dAddTriggeredItems(
    private val triggerType: StickerInfo.ItemInfo.TriggerType,
    private val filterContext: StickerFilterContext
) : () -> List<StickerFace3dItemContext> {
    override fun invoke(): List<StickerFace3dItemContext> {
        return with(filterContext) { filterContext.face3dTriggeredItems(triggerType) }
    }
}
