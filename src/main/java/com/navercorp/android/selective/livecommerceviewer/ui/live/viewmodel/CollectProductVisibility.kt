/*
 * Tracks product visibility once, from the first non-null status a flow emits.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull

/**
 * Because trackProductVisibility always returns true, firstOrNull returns the first non-null
 * status, or null if the flow ends without one.
 */
internal suspend fun ShoppingLiveViewerLiveProductViewModel.collectProductVisibility(flow: Flow<ShoppingLiveStatus?>) =
    flow.filterNotNull().firstOrNull { state -> trackProductVisibility(state) }
