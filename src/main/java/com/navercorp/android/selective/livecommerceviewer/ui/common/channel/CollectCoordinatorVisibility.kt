/*
 * Mirrors a nullable Boolean flow onto the visibility of the channel fragment's container view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun Flow<Boolean?>.collectCoordinatorVisibility(
    fragment: ShoppingLiveViewerChannelFragment
) = filterNotNull().collectLatest {
    fragment.viewBinding.container.applyVisibleIfSet(it)
}
