package com.navercorp.android.selective.livecommerceviewer.ui.common

import kotlinx.coroutines.flow.e_2

/**
 * Replay variant that adds visibility and an enabled flag to the shared drawer state.
 */
internal interface IShoppingLiveViewerReplayDrawerHelper : IShoppingLiveViewerDrawerHelper {
    val isReplayDrawerVisible: e_2<Boolean>
    val isReplayDrawerEnabled: e_2<Boolean>
}
