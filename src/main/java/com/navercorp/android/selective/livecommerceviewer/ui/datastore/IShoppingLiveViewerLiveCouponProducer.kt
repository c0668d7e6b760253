package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * [IShoppingLiveViewerLiveDataStore] 중 라이브 쿠폰 관련 데이터 생산자
 */
interface IShoppingLiveViewerLiveCouponProducer : IShoppingLiveViewerLiveProducer {


    val viewerInfoResult: LiveData<IShoppingLiveViewerInfoResult?>

    val loginRequired: LiveData<Boolean>

    val issuing: LiveData<Boolean>

    val isBroadcastClosed: LiveData<Boolean>

    val isInPip: LiveData<Boolean>

    val isInAppSettingsPage: LiveData<Boolean>

    val isSwipeGuideVisible: LiveData<Boolean>

    val isSoundOnButtonVisible: LiveData<Boolean>

    /**
     * null until it is known whether the event banner was shown once.
     */
    val isEventBannerShownOnce: StateFlow<Boolean?>

    override val isRequestOrientationDetermined: StateFlow<Boolean>

    override fun isLoggedIn(): Boolean

    fun updateViewerId(value: Long?)

    suspend fun waitForLogin()

    /**
     * Runs [requestChannelAllCoupons] each time all of the channel's coupons are requested.
     */
    suspend fun observeChannelAllCouponsRequest(requestChannelAllCoupons: () -> Unit)
}
