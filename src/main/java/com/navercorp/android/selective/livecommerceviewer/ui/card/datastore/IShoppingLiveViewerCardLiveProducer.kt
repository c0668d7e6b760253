/*
 * Write side of the card live store. It joins the read-only live view with the player, player
 * event and common producers, and adds setters for extra results, status and live info.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerProducer
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerCommonProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerEventProducer

internal interface IShoppingLiveViewerCardLiveProducer : IShoppingLiveViewerCardLiveDataStore,
    IShoppingLiveViewerPlayerProducer,
    IShoppingLiveViewerPlayerEventProducer,
    IShoppingLiveViewerCommonProducer {
    fun updateExtraResult(
        value: ShoppingLiveExtraResult?,
        requestParams: ShoppingLiveExtraRequestParams?,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    )

    fun updateStatus(value: ShoppingLiveStatus?)
    /**
     * In ShoppingLiveViewerCardLiveDataStore this method keeps the outgoing status via
     * updateStatus before publishing the new one. updateStatus, by contrast, only sets the plain
     * status field.
     */
    fun setLiveStatus(value: ShoppingLiveStatus?)
    /**
     * In the shown store, from is passed unchanged to listeners.
     */
    fun applyLiveInfo(value: ShoppingLiveViewerLiveInfoResult?, from: String)
}
