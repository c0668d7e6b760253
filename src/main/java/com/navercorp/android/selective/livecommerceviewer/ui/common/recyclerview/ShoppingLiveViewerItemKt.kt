/*
 * Submits each inner list to the adapter at the same index; an adapter with no matching list keeps
 * its current items.
 */
@file:JvmName("ShoppingLiveViewerItemKt")

package com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview

fun List<ShoppingLiveViewerListAdapter>.submitLists(itemsList: List<List<ShoppingLiveViewerItem<*>>>) {
    for ((index, adapter) in this.withIndex()) {
        val items = itemsList.getOrNull(index) ?: continue
        adapter.submitList(items)
    }
}
