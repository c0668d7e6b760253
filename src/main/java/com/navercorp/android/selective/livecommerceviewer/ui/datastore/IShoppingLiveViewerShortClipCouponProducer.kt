package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import kotlinx.coroutines.flow.StateFlow

/**
 * [IShoppingLiveViewerShortClipDataStore] 중 쇼트클립 쿠폰 관련 데이터 생산자
 */
interface IShoppingLiveViewerShortClipCouponProducer : IShoppingLiveViewerShortClipDataStore,
    IShoppingLiveViewerCouponStateProducer {

}
