/*
 * Presents a BeautyDistortionInfo at a chosen strength. The metadata getters forward to base,
 * while items is computed once when the object is built. As a data class, equality compares only
 * base and strength.
 */
package com.navercorp.vtech.filterrecipe.filter

data class BeautyDistortionInfoAdaptor constructor(
    val base: BeautyInfo.BeautyDistortionInfo,
    val strength: Float,
) {
    val name get() = base.name
    val author get() = base.author
    val strengthRange get() = base.strengthRange
    val modifiedDate get() = base.modifiedDate
    val groups get() = base.groups

    /**
     * A strength of 0 or less produces no items, which leads the renderer to copy its input.
     * Otherwise each active item is wrapped with the strength, and a mirrored item adds its
     * mirrored wrapper right after it. For example, three active items with one mirrored give four
     * entries.
     */
    val items: List<BeautyDistortionItemInfoAdaptor> = if (strength <= 0F) {
        emptyList()
    } else {
        base.items.filter { it.isActive() }.flatMap { itemInfo ->
            BeautyDistortionItemInfoAdaptor(itemInfo, strength)
                .let { itemInfoAdaptor ->
                    if (itemInfo.isMirrored) {
                        listOf(itemInfoAdaptor, itemInfo.createMirrored().let { mirroredItemInfo ->
                            BeautyDistortionItemInfoAdaptor(mirroredItemInfo, strength)
                        })
                    } else {
                        listOf(itemInfoAdaptor)
                    }
                }
        }
    }
}
