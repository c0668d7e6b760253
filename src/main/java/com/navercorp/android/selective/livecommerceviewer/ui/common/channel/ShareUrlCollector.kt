/*
 * Opens the share action for each non-null URL that the flow emits, using the fragment's context.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.shareUrl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

suspend fun Flow<String?>.collectShareUrl(fragment: ShoppingLiveViewerChannelFragment) {
    // When the fragment has no context, the context is null and the URL is dropped without being
    // shared.
    filterNotNull().collectLatest { shareUrl ->
        fragment.context?.shareUrl(shareUrl)
    }
}
