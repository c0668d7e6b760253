package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.StateFlow

/**
 * [IShoppingLiveViewerReplayDataStore] 중 다시보기 쿠폰 관련 데이터 생산자
 */
interface IShoppingLiveViewerReplayCouponProducer : IShoppingLiveViewerReplayDataStore {


    val liveInfoResult: LiveData<ShoppingLiveViewerLiveInfoResult>

    val loginRequired: LiveData<Boolean>

    val issuing: LiveData<Boolean>

    val shoppingLiveStatus: LiveData<ShoppingLiveStatus>

    val isCouponIconHidden: LiveData<Boolean>

    val isCouponIconBlocked: LiveData<Boolean>

    val isCouponIconCovered: LiveData<Boolean>

    val isCouponIconSuppressed: LiveData<Boolean>

    val isSwipeGuideVisible: LiveData<Boolean>

    val isSoundOnButtonVisible: LiveData<Boolean>

    val isRequestOrientationDetermined: StateFlow<Boolean?>

    fun setViewerId(value: Long?)

    fun isViewerLoggedIn(): Boolean

    suspend fun awaitLogin()

    /**
     * Runs [requestChannelAllCoupons] each time all of the channel's coupons are requested.
     */
    suspend fun runWithAllCoupons(requestChannelAllCoupons: () -> Unit)
}
