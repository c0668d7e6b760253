/*
 * Mirrors the latest tab option info from the flow into the fragment's tab option adapter.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelTabOptionInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

suspend fun Flow<ShoppingLiveViewerChannelTabOptionInfo?>.collectTabOptionInfo(fragment: ShoppingLiveViewerChannelFragment) {
    // Nulls are not filtered out here, so a null info submits null to the adapter instead of items
    // built by makeTabOptionItems.
    collectLatest { tabOptionInfo ->
        fragment.tabOptionInfoAdapter.submitList(tabOptionInfo?.let { fragment.makeTabOptionItems(it) })
    }
}
