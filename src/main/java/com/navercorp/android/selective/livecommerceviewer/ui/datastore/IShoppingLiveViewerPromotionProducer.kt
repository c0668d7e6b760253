/*
 * Extends the live producer with what the live promotion view model needs: a suspend call to show
 * a promotion winner, a setter for the promotions result, synchronous released and guest checks,
 * and a LiveData video flag.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData

interface IShoppingLiveViewerPromotionProducer :
    IShoppingLiveViewerLiveProducer {
    suspend fun showPromotionWinner(value: ShoppingLiveViewerPromotionWinnerData)

    fun updatePromotions(value: ShoppingLivePromotionsResult)

    /* Asked for by the live promotion view model. */
    fun isReleased(): Boolean
    fun isGuest(): Boolean
    val videoEnabled: LiveData<Boolean>
}
