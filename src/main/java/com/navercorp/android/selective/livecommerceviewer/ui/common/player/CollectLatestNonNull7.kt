package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

fun ShoppingLiveViewerPlayerViewModel.collectSeekEnabled(
    scope: CoroutineScope,
    seekEnableFlow: Flow<Boolean?>,
) = scope.launch {
    // Null values are dropped, and a newer value cancels a still-running postSeekEnabled call.
    seekEnableFlow.filterNotNull().collectLatest {
        postSeekEnabled(it)
    }
}
