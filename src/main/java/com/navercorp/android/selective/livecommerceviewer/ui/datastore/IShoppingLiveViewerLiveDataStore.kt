/*
 * Extends the full store with live broadcast state: status and info, extra results, promotions and
 * winners, products, session notices, chat and comment enablement, and web view and banner flags.
 * It pairs LiveData or StateFlow with plain getters, such as chatVisibleLive with isChatVisible
 * and liveReadyLive with isLiveReady. The contract does not keep each pair consistent. The last
 * block repeats several kinds of value under other names, for example statusData beside
 * liveStatusLive.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult
import com.navercorp.android.selective.livecommerceviewer.ui.live.ShoppingLiveViewerPromotionWinnerData

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IShoppingLiveViewerLiveDataStore : IShoppingLiveViewerFullDataStore {

    val isLiveFinished: Boolean

    val protoLive: LiveData<ShoppingLivePromotionsResult>

    val sessionNoticeLive: LiveData<ShoppingLiveViewerSessionIoNoticeResult>

    /**
     * Nullable, so readers must handle a missing start time.
     */
    val liveStartTime: Long?

    val chatEnabledState: StateFlow<Boolean>

    /**
     * This, chatEnabledState, liveOnState and bannerEnabledState are StateFlows, so each always
     * holds a value readable through .value.
     */
    val commentEnabledState: StateFlow<Boolean>

    val isLiveMuted: Boolean

    val webViewLive: LiveData<Boolean>

    val isWebViewShown: Boolean

    val liveOnState: StateFlow<Boolean>

    val sessionNoticeBannerLive: LiveData<ShoppingLiveViewerSessionIoNoticeResult>

    val liveInfoLive: LiveData<ShoppingLiveViewerLiveInfoResult>

    val liveReadyLive: LiveData<Boolean>

    val isLiveReady: Boolean

    /**
     * promotionWinnerFlow carries the same type; the contract does not say whether both emit the
     * same winners.
     */
    val winnerFlow: SharedFlow<ShoppingLiveViewerPromotionWinnerData>

    val extraLive: LiveData<ShoppingLiveExtraResult>

    /**
     * Nothing in the type prevents an emitted product list from being empty.
     */
    val productsFlow: SharedFlow<List<ShoppingLiveProductResult>>

    val liveStatusLive: LiveData<ShoppingLiveStatus>

    val bannerEnabledState: StateFlow<Boolean>

    val liveVisibleLive: LiveData<Boolean>

    val chatVisibleLive: LiveData<Boolean>

    val isChatVisible: Boolean

    val isChatOpen: Boolean

    val webRefreshFlow: SharedFlow<Unit>

    val webDataFlow: SharedFlow<ShoppingLiveViewerWebDataResult>

    /**
     * A nullable snapshot, while liveStatusLive is typed non-null and statusData nullable; code
     * reading one should not assume the others match.
     */
    val liveStatus: ShoppingLiveStatus?

    val isPromotionOn: Boolean


    /* Members the implementation (ShoppingLiveViewerLiveDataStore) has under these names. */
    val statusData: LiveData<ShoppingLiveStatus?>
    val extraResultData: LiveData<ShoppingLiveExtraResult?>
    val enabledData: LiveData<Boolean>
    val liveStartedData: LiveData<Boolean>
    val chatBlockedData: LiveData<Boolean>
    val sessionIoNoticeData: LiveData<ShoppingLiveViewerSessionIoNoticeResult?>
    val extraIoNoticeData: LiveData<ShoppingLiveViewerSessionIoNoticeResult?>
    val liveVisibleData: LiveData<Boolean>
    val promotionsData: LiveData<ShoppingLivePromotionsResult>
    val watchingRewardFlow: StateFlow<Boolean>
    val promotionWinnerFlow: SharedFlow<ShoppingLiveViewerPromotionWinnerData>
    /**
     * Both this and headsUpFlow hold Boolean?, so their .value can be null as well as true or
     * false.
     */
    val rollingBannerFlow: StateFlow<Boolean?>
    val headsUpFlow: StateFlow<Boolean?>
    fun isChatBlocked(): Boolean
    fun isLiveVisible(): Boolean
    fun isEnabled(): Boolean
    fun isBlind(): Boolean
    fun hasExtraIoNotice(): Boolean
    fun isSnapshotVisible(): Boolean
    fun hasSessionIoNotice(): Boolean
    val liveInfoData: LiveData<ShoppingLiveViewerLiveInfoResult?>

    fun isLoggedIn(): Boolean
}
