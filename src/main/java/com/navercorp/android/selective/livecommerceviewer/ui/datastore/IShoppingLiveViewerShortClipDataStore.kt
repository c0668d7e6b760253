package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2

/**
 * Exposes short-clip state only as LiveData and flows. Setters are declared in the producer
 * interfaces that extend this one.
 */
interface IShoppingLiveViewerShortClipDataStore :
    IShoppingLiveViewerFullDataStore {
    val shortClipVisible: LiveData<Boolean>

    /**
     * Uses the same flow type as refreshEvent in the replay store, unlike the u_2 state members
     * here.
     */
    val productItemsFlow: n_2<IShoppingLiveViewerProductItemDisplay>

    val shortClipEnded: LiveData<Boolean>

    val shortClipTitle: LiveData<String>

    val shortClipLoadingFlow: u_2<Boolean>

    val channelImageUrl: LiveData<String>

    val channelName: LiveData<String>

    val shortClipStatus: LiveData<ShoppingLiveViewerShortClipStatus>

    val shortClipResult: LiveData<ShoppingLiveViewerShortClipResult>

    val shortClipUrl: LiveData<String>

    val shortClipEndedFlow: u_2<Boolean>

    val shortClipPlaying: LiveData<Boolean>
}
