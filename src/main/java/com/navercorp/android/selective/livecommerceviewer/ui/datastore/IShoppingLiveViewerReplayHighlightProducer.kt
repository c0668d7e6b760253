/*
 * Declares the setters the replay highlight view model uses to write highlight state into the
 * replay store, together with player-event and shadow-event callbacks. updateShadowAlpha suspends,
 * so it needs a coroutine.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

interface IShoppingLiveViewerReplayHighlightProducer :
    IShoppingLiveViewerReplayDataStore,
    IShoppingLiveViewerPlayerEventProducer,
    IShoppingLiveViewerFullTypeShadowEventProducer {
    fun setHighlightEnabled(value: Boolean)

    fun setHighlightVisible(value: Boolean)

    fun setHighlightLoading(value: Boolean)

    fun setHighlightSelected(value: Boolean)

    fun setHighlightReady(value: Boolean)
    suspend fun updateShadowAlpha(value: Float)
}
