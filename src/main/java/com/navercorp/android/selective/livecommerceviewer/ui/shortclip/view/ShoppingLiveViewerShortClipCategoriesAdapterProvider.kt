/*
 * Supplies the adapter for the short-clip categories list. As a function object, each invoke
 * builds a new ShoppingLiveViewerListAdapter, so callers never share one instance.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view.categories.ShoppingLiveViewerShortClipCategoryItem

internal object ShoppingLiveViewerShortClipCategoriesAdapterProvider :
    () -> ShoppingLiveViewerListAdapter {

    override fun invoke(): ShoppingLiveViewerListAdapter {
        // Diffing uses the category item's own diffCallback, so list updates compare items by that
        // type's rules.
        return ShoppingLiveViewerListAdapter(
            ShoppingLiveViewerShortClipCategoryItem.diffCallback
        )
    }
}
