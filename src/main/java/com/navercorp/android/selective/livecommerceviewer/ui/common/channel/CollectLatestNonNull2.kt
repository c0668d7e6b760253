package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

// Passes the latest non-null channel name to the fragment
internal suspend fun collectLatestNonNull2(source: Flow<String?>, fragment: ShoppingLiveViewerChannelFragment) {
    // Null names are skipped, so the fragment is only ever handed a non-null channel name.
    source.filterNotNull().collectLatest { value ->
        fragment.updateChannelName(value)
    }
}
