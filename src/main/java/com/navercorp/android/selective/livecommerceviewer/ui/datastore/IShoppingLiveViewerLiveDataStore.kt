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

import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2

/**
 * This is the live store. Like the base store, most values pair an observable with a current-value
 * property.
 */
interface IShoppingLiveViewerLiveDataStore : IShoppingLiveViewerFullDataStore {

    val isLiveFinished: Boolean

    val protoLive: LiveData<ShoppingLivePromotionsResult>

    val sessionNoticeLive: LiveData<ShoppingLiveViewerSessionIoNoticeResult>

    /**
     * Nullable; readers must handle the absent case.
     */
    val liveStartTime: Long?

    val chatEnabledState: u_2<Boolean>

    val commentEnabledState: u_2<Boolean>

    val isLiveMuted: Boolean

    val webViewLive: LiveData<Boolean>

    val isWebViewShown: Boolean

    val liveOnState: u_2<Boolean>

    /**
     * Same type as sessionNoticeLive; the chat producer fills the two through separate setters.
     */
    val sessionNoticeBannerLive: LiveData<ShoppingLiveViewerSessionIoNoticeResult>

    val liveInfoLive: LiveData<ShoppingLiveViewerLiveInfoResult>

    val liveReadyLive: LiveData<Boolean>

    val isLiveReady: Boolean

    val winnerFlow: n_2<ShoppingLiveViewerPromotionWinnerData>

    val extraLive: LiveData<ShoppingLiveExtraResult>

    /**
     * Emits whole lists, not single products.
     */
    val productsFlow: n_2<List<ShoppingLiveProductResult>>

    val liveStatusLive: LiveData<ShoppingLiveStatus>

    val bannerEnabledState: u_2<Boolean>

    val liveVisibleLive: LiveData<Boolean>

    val chatVisibleLive: LiveData<Boolean>

    val isChatVisible: Boolean

    val isChatOpen: Boolean

    val webRefreshFlow: n_2<Unit>

    val webDataFlow: n_2<ShoppingLiveViewerWebDataResult>

    /**
     * Nullable, while liveStatusLive has a non-null type argument.
     */
    val liveStatus: ShoppingLiveStatus?

    val isPromotionOn: Boolean
}
