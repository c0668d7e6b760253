/*
 * Viewer-side services a coupon view model depends on, so one coupon logic can run across the
 * viewer types. It supplies coroutine scopes, the viewer type, login state, viewer, session and
 * channel identity, subscription and coupon-availability state, and the refresh event source. It
 * also exposes the network requests for coupon lists and issuance, and the UI actions for snack
 * bars, URLs, web views and modal tabs. Request methods are suspend functions that return a Flow,
 * so a caller must be in a coroutine and then collect the returned Flow to get the result.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerType
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.ShoppingLiveViewerModalPagerTab
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.CoroutineScope

internal interface IShoppingLiveViewerCouponViewModelHelper {
    val coroutineScope: CoroutineScope
    val pageSelectedScope: CoroutineScope

    val viewerType: ShoppingLiveViewerType
    fun observeInfoResult(): StateFlow<IShoppingLiveViewerInfoResult?>

    fun isViewerLoggedIn(): Boolean
    /**
     * Non-null, as requestCoupons takes it (every implementer reads it from the viewer request
     * info); setViewerId below takes a nullable value.
     */
    val viewerId: Long
    val sessionId: String
    fun setViewerId(value: Long?)

    val channelId: Long?
    val channelName: String

    /**
     * Nullable return: an implementer may have no refresh source, so callers must handle null
     * before collecting.
     */
    fun observeRefreshEvent(): SharedFlow<Unit>?

    fun isCouponEnabled(): Boolean
    val subscriptionState: Flow<Boolean?>
    val isCouponEnableViewerStatus: StateFlow<Boolean?>
    val isCouponIconVisible: Flow<Boolean>

    fun selectModalTab(tab: ShoppingLiveViewerModalPagerTab)

    /**
     * Unlike the other state here, this is LiveData, so it must be observed with a lifecycle owner
     * or observeForever rather than collected.
     */
    fun observeIsSubscribed(): LiveData<Boolean>
    fun observeIssuing(): StateFlow<Boolean>
    fun observeLoginRequired(): StateFlow<Boolean>

    suspend fun awaitLogin()

    /**
     * Asks the lounge to join (the lounge helper opens its join URL), from the coupon snack bar's
     * lounge join button.
     */
    suspend fun requestLoungeJoin()

    suspend fun requestCoupons(viewerId: Long): Flow<ShoppingLiveViewerCouponListResult>
    /**
     * channelId here is non-null, while the channelId property is nullable, so callers must
     * resolve a null channel before requesting issuance.
     */
    suspend fun requestCouponsIssuance(channelId: Long, couponList: List<String>): Flow<Unit>
    suspend fun requestSubscribeCouponsIssuance(channelId: Long): Flow<Unit>

    suspend fun runWithAllCoupons(requestChannelAllCoupons: () -> Unit)

    fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo)

    fun openUrl(value: String)
    fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo)
    fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo)
}
