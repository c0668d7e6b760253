package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import kotlinx.coroutines.flow.e_2
import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2
import kotlinx.coroutines.n0_2

interface IShoppingLiveViewerCouponViewModelHelper {
    val coroutineScope: n0_2
    val viewModelScope: n0_2

    fun getViewerType(): ShoppingLiveViewerType
    fun observeInfoResult(): u_2<IShoppingLiveViewerInfoResult?>

    fun isViewerLoggedIn(): Boolean
    /**
     * This may return null, while requestCoupons takes a non-null id, so a missing id has to be
     * resolved before coupons are requested.
     */
    fun getViewerId(): Long?
    fun getSessionId(): String
    fun setViewerId(value: Long?)

    fun getChannelId(): Long
    fun getChannelName(): String

    /**
     * This may return null, and then there is no refresh stream to collect.
     */
    fun observeRefreshEvent(): n_2<Unit>?

    fun isCouponEnabled(): Boolean
    fun getSubscriptionState(): e_2<Boolean?>

    fun selectModalTab(tab: ShoppingLiveViewerModalPagerTab)

    fun observeRefreshing(): u_2<Boolean>
    fun observeIsSubscribed(): n_2<Boolean>
    fun observeSubscribed(): u_2<Boolean>
    fun observeIssuing(): u_2<Boolean>
    fun observeLoginRequired(): u_2<Boolean>

    suspend fun awaitLogin()

    suspend fun requestCoupons(viewerId: Long): e_2<ShoppingLiveViewerCouponListResult>
    /**
     * The coupons to issue are passed as a list of strings together with the channel.
     */
    suspend fun requestCouponsIssuance(channelId: Long, couponList: List<String>): e_2<Unit>
    suspend fun requestSubscribeCouponsIssuance(channelId: Long): e_2<Unit>

    /**
     * This suspends, but the callback it takes is a plain, non-suspend function.
     */
    suspend fun runWithAllCoupons(requestChannelAllCoupons: () -> Unit)

    fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo)

    fun openUrl(value: String)
    fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo)
    fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo)
}
