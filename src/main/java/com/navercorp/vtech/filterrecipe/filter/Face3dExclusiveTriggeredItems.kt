/*
 * Returns, on each call, the 3D item contexts whose trigger type equals the given one, looked up
 * through the filter context inside with.
 */
package com.navercorp.vtech.filterrecipe.filter

class Face3dExclusiveTriggeredItems(
    private val triggerType: StickerInfo.ItemInfo.TriggerType,
    private val filterContext: StickerFilterContext) : () -> List<StickerFace3dItemContext> {
    override fun invoke(): List<StickerFace3dItemContext> {
        return with(filterContext) { filterContext.face3dTriggeredItems(triggerType) }
    }
}
