/*
 * Launches a collector on the given scope that passes each non-null error-state flag to
 * updateIsPlayerError, skipping null emissions.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal fun ShoppingLiveViewerPlayerViewModel.collectInErrorState(
    scope: CoroutineScope,
    inErrorState: Flow<Boolean?>,
) = scope.launch {
    inErrorState.filterNotNull().collectLatest {
        updateIsPlayerError(it)
    }
}
