/*
 * Wraps the pager request in a cold Flow: nothing is sent until the flow is collected, each
 * collection sends a new request and emits one result, and a failed call surfaces as an exception
 * in the collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.pager

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerPagerResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ShoppingLiveViewerPagerRepository {

    suspend fun requestPager(
        id: Long,
        videoType: String,
        referrerType: String,
        referrerKey: String?,
        sortType: String,
        pagerType: String,
        pagingKey: String?
    ): Flow<ShoppingLiveViewerPagerResult> {
        return flow {
            // The service is looked up when the flow is collected, not when requestPager is
            // called.
            val pagerApi = ShoppingLiveViewerSandBoxRetrofit.pagerApi
            emit(pagerApi.requestPager(id, videoType, referrerType, referrerKey, sortType, pagerType, pagingKey))
        }
    }
}
