package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.StateFlow

/**
 * The coupon state the replay and short clip coupon producers share (one implementation, in
 * ShoppingLiveViewerFullTypeBaseDataStore).
 */
interface IShoppingLiveViewerCouponStateProducer : IShoppingLiveViewerFullDataStore {

    val loginRequired: LiveData<Boolean>

    val issuing: LiveData<Boolean>

    val isCouponIconHidden: LiveData<Boolean>

    val isCouponIconBlocked: LiveData<Boolean>

    val isCouponIconCovered: LiveData<Boolean>

    val isCouponIconSuppressed: LiveData<Boolean>

    val isSwipeGuideVisible: LiveData<Boolean>

    val isSoundOnButtonVisible: LiveData<Boolean>

    val isRequestOrientationDetermined: StateFlow<Boolean>

    fun setViewerId(value: Long?)

    fun isViewerLoggedIn(): Boolean

    suspend fun awaitLogin()

    /**
     * Runs [requestChannelAllCoupons] each time all of the channel's coupons are requested.
     */
    suspend fun runWithAllCoupons(requestChannelAllCoupons: () -> Unit)
}
