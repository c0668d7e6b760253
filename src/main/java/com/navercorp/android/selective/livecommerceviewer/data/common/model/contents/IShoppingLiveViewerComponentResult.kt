/*
 * Turns a component result into list items; isLabel selects which items are built, and the
 * nullable onClick is handed on.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem

interface IShoppingLiveViewerComponentResult {
    fun convertToShoppingLiveViewerItems(
        isLabel: Boolean,
        onClick: ((item: ShoppingLiveViewerItem<*>, intArray: IntArray) -> Unit)?
    ): List<ShoppingLiveViewerItem<*>>
}
