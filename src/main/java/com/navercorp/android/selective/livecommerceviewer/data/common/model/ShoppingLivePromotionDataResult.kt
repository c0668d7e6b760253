package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * One promotion event of a live: its id, name and state, and the keywords viewers chat to take
 * part.
 */
data class ShoppingLivePromotionDataResult(
    val id: String?,
    val name: String?,
    val status: ShoppingLivePromotionStatus?,
    val missionKeywords: List<String>?,
)
