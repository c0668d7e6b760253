/*
 * Creates a fresh category list adapter on each call, comparing entries with the category item's
 * diffCallback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter

fun initializeCategoriesAdapterOf(): ShoppingLiveViewerListAdapter {
    return ShoppingLiveViewerListAdapter(ShoppingLiveViewerContentsCategoryItem.diffCallback)
}
