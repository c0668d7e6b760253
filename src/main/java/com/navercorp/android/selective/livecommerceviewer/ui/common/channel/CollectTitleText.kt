/*
 * Suspends while collecting a nullable String flow and writes each non-null value straight into
 * the fragment's title text view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun CoroutineScope.collectTitleText(
    flow: Flow<String?>,
    fragment: ShoppingLiveViewerChannelFragment
) {
    // Nulls are filtered out first, so a null emission never clears the title.
    flow.filterNotNull().collectLatest { title ->
        fragment.viewBinding.tvTitle.text = title
    }
}
