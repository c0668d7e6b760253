/*
 * Joins the replay data store with the shared coupon state interface and adds live info and live
 * status as LiveData; login, issuing, icon flags and the coupon request loop come from
 * IShoppingLiveViewerCouponStateProducer, so the replay and short clip coupon producers share
 * those members.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.StateFlow

/**
 * [IShoppingLiveViewerReplayDataStore] 중 다시보기 쿠폰 관련 데이터 생산자
 */
interface IShoppingLiveViewerReplayCouponProducer : IShoppingLiveViewerReplayDataStore,
    IShoppingLiveViewerCouponStateProducer {

    val liveInfoResult: LiveData<ShoppingLiveViewerLiveInfoResult>

    val shoppingLiveStatus: LiveData<ShoppingLiveStatus>

}
