/*
 * Acts as a no-argument function that supplies adapters.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter

internal object RecommendProductAdapters : () -> List<ShoppingLiveViewerListAdapter> {

    /**
     * Each invocation returns a fresh, empty mutable list.
     */
    override fun invoke(): List<ShoppingLiveViewerListAdapter> {
        return mutableListOf()
    }
}
