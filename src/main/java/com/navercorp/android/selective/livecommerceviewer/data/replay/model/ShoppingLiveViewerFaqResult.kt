package com.navercorp.android.selective.livecommerceviewer.data.replay.model

/**
 * FAQ Response
 */
class ShoppingLiveViewerFaqResult
