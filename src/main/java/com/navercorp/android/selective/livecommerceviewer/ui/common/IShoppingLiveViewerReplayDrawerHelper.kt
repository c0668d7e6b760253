/*
 * Extends the shared drawer contract with flows for whether the replay drawer is shown and
 * enabled.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import kotlinx.coroutines.flow.Flow

internal interface IShoppingLiveViewerReplayDrawerHelper : IShoppingLiveViewerDrawerHelper {
    val isReplayDrawerVisible: Flow<Boolean>
    val isReplayDrawerEnabled: Flow<Boolean>
}
