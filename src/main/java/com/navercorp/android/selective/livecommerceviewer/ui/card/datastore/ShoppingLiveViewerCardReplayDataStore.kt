/*
 * Keeps the latest live-info result for a replay card in a state flow that starts at null.
 * liveInfoFlow exposes it read-only, and updateLiveInfo is the only write path, so collectors see
 * the current value at once and each later change.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerBaseDataStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ShoppingLiveViewerCardReplayDataStore(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) : ShoppingLiveViewerBaseDataStore(viewerRequestInfo), IShoppingLiveViewerCardReplayProducer {

    /**
     * Null marks that no result has arrived yet, and passing null to updateLiveInfo puts the flow
     * back in that state.
     */
    private val mutableLiveInfoResult =
        MutableStateFlow<ShoppingLiveViewerLiveInfoResult?>(null)

    private val liveInfoResult: StateFlow<ShoppingLiveViewerLiveInfoResult?> = mutableLiveInfoResult

    override val liveInfoFlow: StateFlow<ShoppingLiveViewerLiveInfoResult?>
        get() = liveInfoResult

    /**
     * Setting a value equal to the current one emits nothing, because StateFlow drops equal
     * updates.
     */
    override fun updateLiveInfo(value: ShoppingLiveViewerLiveInfoResult?) {
        mutableLiveInfoResult.value = value
    }
}
