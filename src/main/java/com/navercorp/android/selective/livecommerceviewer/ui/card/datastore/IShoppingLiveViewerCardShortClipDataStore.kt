/*
 * Exposes a short clip card's clip result as a nullable state flow, and adds only that to the
 * common data store contract.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerDataStore
import kotlinx.coroutines.flow.StateFlow

/**
 * 데이터 저장소 (읽기 전용)
 * 제한된 인터페이스
 */
internal interface IShoppingLiveViewerCardShortClipDataStore : IShoppingLiveViewerDataStore {
    val shortClipFlow: StateFlow<ShoppingLiveViewerShortClipResult?>
}
