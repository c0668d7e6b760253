/*
 * Chat-facing type that adds no members to IShoppingLiveViewerCardLiveDataStore.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.datastore

internal interface IShoppingLiveViewerCardLiveChatProducer : IShoppingLiveViewerCardLiveDataStore
