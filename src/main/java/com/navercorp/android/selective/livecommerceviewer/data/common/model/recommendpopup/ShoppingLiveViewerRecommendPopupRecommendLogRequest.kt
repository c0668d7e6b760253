/*
 * Fields of a recommend popup log request, where recommend reason and source id may be null.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup

internal data class ShoppingLiveViewerRecommendPopupRecommendLogRequest(
        val section: String,
        val actionType: String,
        val recommendReason: String?,
        val sourceType: String,
        val sourceId: String?,
)
