package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryComponentResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

import kotlinx.coroutines.flow.n_2
import kotlinx.coroutines.flow.u_2

/**
 * Adds full-type state on top of the base store's player and visibility values.
 */
interface IShoppingLiveViewerFullDataStore : IShoppingLiveViewerDataStore {

    /**
     * Nullable, so readers must handle the case where it is absent.
     */
    val pollingStartTime: Long?

    val alarmVisibleLive: LiveData<Boolean>

    val couponState: u_2<Boolean>

    val userLive: LiveData<ShoppingLiveViewerUserResult>

    val isInitialized: Boolean

    val nicknameFlow: n_2<Unit>

    val loadedLive: LiveData<Boolean>

    val shadowFlow: n_2<Boolean>

    /**
     * Emits function values of the same type that requestAllCoupons takes as its parameter.
     */
    val couponRequestFlow: n_2<() -> Unit>

    val reloadFlow: n_2<Unit>

    /**
     * The pair of floats matches the parameter of setShadowPosition.
     */
    val positionFlow: n_2<Pair<Float, Float>>

    val alarmFlow: n_2<Boolean>

    val initConfigLive: LiveData<ShoppingLiveInitConfigurationResult?>

    val channelRefreshFlow: n_2<Unit>

    val categoryComponent: ShoppingLiveViewerCategoryComponentResult?

    val subscribedLive: LiveData<Boolean>

    val isSubscribed: Boolean

    /**
     * Same Float type as the setShadowAlpha parameter.
     */
    val alphaFlow: n_2<Float>

    val channelInfoState: u_2<ShoppingLiveViewerChannelInfoResult>
}
