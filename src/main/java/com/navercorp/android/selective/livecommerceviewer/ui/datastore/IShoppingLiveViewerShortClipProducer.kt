/*
 * Declares the write side of the short clip store. It merges the store with the common, full-type,
 * player-event and shadow-event producer contracts, so one object holds clip state and takes
 * updates. The clip result setter accepts null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult

interface IShoppingLiveViewerShortClipProducer :
    IShoppingLiveViewerShortClipDataStore,
    IShoppingLiveViewerCommonProducer,
    IShoppingLiveViewerFullTypeCommonProducer,
    IShoppingLiveViewerPlayerEventProducer,
    IShoppingLiveViewerFullTypeShadowEventProducer {
    fun setShortClipResult(value: ShoppingLiveViewerShortClipResult?)

    fun setShortClipPlaying(value: Boolean)
}
