package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData

/**
 * Showing a winner suspends, while updatePromotions is a plain call. Both take non-null values.
 */
interface IShoppingLiveViewerPromotionProducer :
    IShoppingLiveViewerLiveDataStore {
    suspend fun showPromotionWinner(value: ShoppingLiveViewerPromotionWinnerData)

    fun updatePromotions(value: ShoppingLivePromotionsResult)
}
