/*
 * Read-only replay card store. On top of the common data store it exposes only the current live
 * info, as a nullable state flow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerDataStore
import kotlinx.coroutines.flow.StateFlow

internal interface IShoppingLiveViewerCardReplayDataStore : IShoppingLiveViewerDataStore {
    val liveInfoFlow: StateFlow<ShoppingLiveViewerLiveInfoResult?>
}
