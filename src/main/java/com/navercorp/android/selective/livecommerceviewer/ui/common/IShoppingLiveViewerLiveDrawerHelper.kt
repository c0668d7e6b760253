/*
 * Adds a live drawer visibility flow to the shared drawer contract.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import kotlinx.coroutines.flow.Flow

internal interface IShoppingLiveViewerLiveDrawerHelper : IShoppingLiveViewerDrawerHelper {
    val isLiveDrawerVisible: Flow<Boolean>
}
