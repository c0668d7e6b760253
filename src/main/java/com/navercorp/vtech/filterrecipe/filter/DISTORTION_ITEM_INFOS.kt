/*
 * Appends distortion item infos, each built from a DistortionItemInfoBuilder block, keeping call
 * order.
 */
package com.navercorp.vtech.filterrecipe.filter

@BeautyInfoDsl
class DISTORTION_ITEM_INFOS : ArrayList<BeautyInfo.BeautyDistortionInfo.ItemInfo>() {
    fun itemInfo(block: DistortionItemInfoBuilder.() -> Unit) {
        add(DistortionItemInfoBuilder().apply(block).build())
    }
}
