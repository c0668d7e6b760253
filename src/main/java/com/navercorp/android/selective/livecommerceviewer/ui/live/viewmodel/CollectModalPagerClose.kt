/*
 * Closes the modal pager whenever a non-null status from a flow requests it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

/**
 * Runs until the flow ends, and null statuses are dropped before the check.
 */
internal suspend fun ShoppingLiveViewerLiveProductViewModel.collectModalPagerClose(flow: Flow<ShoppingLiveStatus?>) =
    flow.filterNotNull().collectLatest { state -> closeModalPagerIfRequested(state) }
