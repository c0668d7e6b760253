/*
 * Write side of the replay card store. It combines the read-only replay view with the common,
 * player and player event producers, and adds one setter for live info.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerProducer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerCommonProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerEventProducer

internal interface IShoppingLiveViewerCardReplayProducer : IShoppingLiveViewerCardReplayDataStore,
    IShoppingLiveViewerCommonProducer,
    IShoppingLiveViewerPlayerProducer,
    IShoppingLiveViewerPlayerEventProducer {
    /**
     * Accepts null, matching the nullable liveInfoFlow value.
     */
    fun updateLiveInfo(value: ShoppingLiveViewerLiveInfoResult?)
}
