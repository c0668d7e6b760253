/*
 * Drives the loading image from a nullable Boolean flow, dropping nulls so only a definite true or
 * false reaches applyVisibleIfSet.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

// Applies the latest non-null loading state to the loading image
internal suspend fun collectLatestNonNull11(source: Flow<Boolean?>, fragment: ShoppingLiveViewerChannelFragment) {
    // collectLatest cancels an unfinished block when a newer value arrives.
    source.filterNotNull().collectLatest { value ->
        val ivLoading = fragment.viewBinding.ivLoading
        ivLoading.applyVisibleIfSet(value)
    }
}
