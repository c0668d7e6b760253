/*
 * Collects the fields of a beauty distortion recipe through a DSL and turns them into a
 * BeautyDistortionInfo. groups and itemInfos can each be called more than once and merge into
 * private collections. build() checks the strength range, the item list, the group names and the
 * group-to-item links before it fills in defaults.
 */
package com.navercorp.vtech.filterrecipe.filter

import com.navercorp.vtech.filterrecipe.filter.BeautyInfo.BeautyDistortionInfo

@BeautyInfoDsl
class BeautyDistortionInfoBuilder {
    var name: String = ""
    var author: String = ""
    var modifiedDate: Double = 0.0
    var strength: Float = -1f

    var strengthRange: FloatArray = floatArrayOf()

    /**
     * Group names are keys, so a later groups block with the same name replaces the earlier group.
     * Items are only appended, so repeated names are kept.
     */
    private val groups: MutableMap<String, BeautyDistortionInfo.Group> = mutableMapOf()
    private val items: MutableList<BeautyDistortionInfo.ItemInfo> = mutableListOf()

    fun groups(block: DISTORTION_GROUPS.() -> Unit) {
        val tmpGroups = DISTORTION_GROUPS()
        block(tmpGroups)
        groups.putAll(tmpGroups)
    }

    fun itemInfos(block: DISTORTION_ITEM_INFOS.() -> Unit) {
        val tmpItems = DISTORTION_ITEM_INFOS()
        block(tmpItems)
        items.addAll(tmpItems)
    }

    /**
     * With strength 0.5 and range [0.2, 0.8] the checks pass. If the range is non-empty and
     * strength is left at -1, build fails. If the range is empty, any negative strength counts as
     * unset.
     */
    fun build(): BeautyDistortionInfo {
        require((strengthRange.isEmpty()) || strengthRange.size == 2) { "strengthRange MUST be FloatArray(2)" }
        if (strengthRange.isNotEmpty()) {
            require((strength >= 0)) { "strengthRange requires `strength`"}
            require(
                0f <= strengthRange[0] &&
                        strengthRange[0] <= strengthRange[1] &&
                        strengthRange[0] <= strength &&
                        strength <= strengthRange[1]
            )  { "invalid strengthRange" }
        }
        // Every name listed in any group must match some item's name, but an item does not have to
        // belong to a group.
        require(items.isNotEmpty()) { "items MUST have at least one element"}

        for (groupName in groups.keys) {
            require(groupName in listOf("chin", "cheek", "cheekbone", "eyes", "nose")) {
                "group.name MUST be one of 'chin', 'cheek', 'cheekbone', 'eyes', 'nose'"
            }
        }

        val itemNames = items.map { it.name }
        val groupItemNames = mutableListOf<String>()
            .apply {
                groups.values.forEach {
                    this.addAll(it.items)
                }
            }
        for (name in groupItemNames) {
            require(name in itemNames) { "all group.items MUST be found in items.name"}
        }

        // With both left unset this yields strength 1 and range 0..1. With strength 2 and no range
        // it yields 0..2.
        val finalStrength = if (strength < 0) 1f else strength
        val finalStrengthRange = if (strengthRange.isEmpty()) 0f..finalStrength else (strengthRange[0]..strengthRange[1])
        return BeautyDistortionInfo(
            name,
            author,
            modifiedDate,
            finalStrength,
            finalStrengthRange,
            groups,
            items
        )
    }
}
