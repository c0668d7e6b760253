package com.navercorp.android.selective.livecommerceviewer.ui.common

import kotlinx.coroutines.flow.e_2

/**
 * Adds a live-only visibility flag to the shared drawer state.
 */
internal interface IShoppingLiveViewerLiveDrawerHelper : IShoppingLiveViewerDrawerHelper {
    val isLiveDrawerVisible: e_2<Boolean>
}
