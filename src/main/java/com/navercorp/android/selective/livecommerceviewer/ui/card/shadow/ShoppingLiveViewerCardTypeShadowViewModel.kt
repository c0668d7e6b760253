/*
 * Turns the data store's player state and visibility LiveData into one visibility flag, held as a
 * state flow for the shadow controller.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.shadow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ShoppingLivePrismPlayerManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.stateInScope
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerDataStore
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

internal class ShoppingLiveViewerCardTypeShadowViewModel(val dataStore: IShoppingLiveViewerDataStore) :
    ViewModel() {

    /**
     * 플레이어 상태가 [ShoppingLivePrismPlayerManager.playingStates]에 포함되고 라이브 방송일 때 shadow 플레이어 노출
     */
    val shadowPlayerVisible: StateFlow<Boolean> = dataStore.playerStateLive
        .asFlow()
        .combine(dataStore.visibleLive.asFlow()) { state, isLive ->
            ShoppingLivePrismPlayerManager.activePlaybackStates.contains(state) && (dataStore.requestInfo.isLive || isLive)
        }
        .stateInScope(viewModelScope, false)

}
