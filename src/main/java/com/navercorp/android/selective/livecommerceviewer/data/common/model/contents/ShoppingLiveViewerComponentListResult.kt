/*
 * Wraps a nullable component list and offers an emptiness check, the ordered non-null types, and
 * per-type item lists built by each component's converter.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

data class ShoppingLiveViewerComponentListResult(
    val components: List<ShoppingLiveViewerComponentResult>?
) {
    fun isEmpty(): Boolean {
        return components.orEmpty().isEmpty()
    }

    fun makeComponentTypeList(): List<ShoppingLiveViewerComponentTypeResult> = mutableListOf<ShoppingLiveViewerComponentTypeResult>().apply {
        components.orEmpty().forEach {
            // Components without a type are skipped, so this list can be shorter than components.
            it.type?.let { type -> add(type) }
        }
    }

    fun convertToShoppingLiveViewerItemsList(
        type: ShoppingLiveViewerComponentTypeResult,
        isLabel: Boolean,
        onClick: ((item: ShoppingLiveViewerItem<*>, intArray: IntArray) -> Unit)? = null
    ): List<List<ShoppingLiveViewerItem<*>>> = components
        .orEmpty()
        .filter { it.type == type }
        .map {
            // A null component yields an empty inner list, so the outer list keeps one entry per
            // matching component.
            it.component?.convertToShoppingLiveViewerItems(
                isLabel = isLabel,
                onClick = onClick
            ).orEmpty()
        }
}
