package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * The promotion events of a live.
 */
data class ShoppingLivePromotionsResult(
    val events: List<ShoppingLivePromotionDataResult?>?,
) {
    /**
     * True when at least one promotion event is present.
     */
    fun hasPromotion(): Boolean = events?.any { it != null } == true
}

/**
 * The events with promotion in place of the event of the same id (added when there is none);
 * null when there are no events yet or no promotion.
 */
fun ShoppingLivePromotionsResult?.updatePromotionResult(promotion: ShoppingLivePromotionDataResult?): ShoppingLivePromotionsResult? {
    if (this == null || promotion == null) return null
    val events = events.orEmpty()
    val index = events.indexOfFirst { it?.id == promotion.id }
    val updated = if (index >= 0) {
        events.toMutableList().apply { set(index, promotion) }
    } else {
        events + promotion
    }
    return copy(events = updated)
}
