package com.navercorp.android.selective.livecommerceviewer.data.replay.model

/**
 * FAQ 목록 Response
 */
data class ShoppingLiveViewerFaqListResult(
    val broadcastFaqs: List<ShoppingLiveViewerFaqResult>?,
    val fixedFaq: String?,
)
