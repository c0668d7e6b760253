/*
 * Keeps the latest short-clip result for a card in a state flow that starts at null. shortClipFlow
 * exposes it read-only, and updateShortClip is the only way to change it, so every collector
 * shares one current value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.ShoppingLiveViewerBaseDataStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ShoppingLiveViewerCardShortClipDataStore(
    viewerRequestInfo: ShoppingLiveViewerRequestInfo,
) : ShoppingLiveViewerBaseDataStore(viewerRequestInfo), IShoppingLiveViewerCardShortClipProducer {

    /**
     * Null means no short-clip result yet, and it also lets a caller clear a stored result later.
     */
    private val mutableShortClipResult = MutableStateFlow<ShoppingLiveViewerShortClipResult?>(
        null
    )

    private val shortClipResult: StateFlow<ShoppingLiveViewerShortClipResult?> = mutableShortClipResult

    override val shortClipFlow: StateFlow<ShoppingLiveViewerShortClipResult?>
        get() = shortClipResult

    /**
     * StateFlow skips an update equal to the current value, so resending the same result does not
     * reach collectors again.
     */
    override fun updateShortClip(value: ShoppingLiveViewerShortClipResult?) {
        mutableShortClipResult.value = value
    }
}
