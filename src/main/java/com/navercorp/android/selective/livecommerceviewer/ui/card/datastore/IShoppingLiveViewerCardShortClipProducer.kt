/*
 * Joins the read-only short clip view with the common, player and player event producers, so one
 * object both reads and writes the card's state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerProducer
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerCommonProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerPlayerEventProducer

/**
 * 데이터 저장소 (읽기전용 + 쓰기용)
 * 확장 인터페이스
 */
internal interface IShoppingLiveViewerCardShortClipProducer :
    IShoppingLiveViewerCardShortClipDataStore,
    IShoppingLiveViewerCommonProducer,
    IShoppingLiveViewerPlayerProducer,
    IShoppingLiveViewerPlayerEventProducer {
    /**
     * Accepts null, the same nullable type that shortClipFlow carries.
     */
    fun updateShortClip(value: ShoppingLiveViewerShortClipResult?)
}
