/*
 * Extends the base viewer store with user, init configuration, channel, category, subscription,
 * alarm and coupon state, plus the shadow overlay's visibility, position and alpha. It keeps the
 * base store's mix of LiveData, StateFlow, SharedFlow and plain getters. Setters for these values
 * are declared in the producer interfaces, such as IShoppingLiveViewerFullTypeCommonProducer and
 * IShoppingLiveViewerFullTypeShadowEventProducer, and their parameter types match the streams
 * here. IShoppingLiveViewerLiveDataStore and IShoppingLiveViewerChannelProducer build on this
 * interface.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryComponentResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface IShoppingLiveViewerFullDataStore : IShoppingLiveViewerDataStore {

    /**
     * Nullable, like the pollingModeStartTime argument of onExtraResultUpdated.
     */
    val pollingStartTime: Long?

    val alarmVisibleLive: LiveData<Boolean>

    val couponState: StateFlow<Boolean>

    val userLive: LiveData<ShoppingLiveViewerUserResult>

    val isInitialized: Boolean

    val nicknameFlow: SharedFlow<Unit>

    val loadedLive: LiveData<Boolean>

    val shadowFlow: SharedFlow<Boolean>

    /**
     * Each emission is a callback for the collector to invoke. It has the same () -> Unit type
     * that requestAllCoupons and requestCoupons take, and that requestCouponsEventsFlow and
     * pendingActionEvent carry.
     */
    val couponRequestFlow: SharedFlow<() -> Unit>

    override val reloadFlow: SharedFlow<Unit>

    /**
     * Carries the same Pair<Float, Float> type that setShadowPosition and sendPairEvent accept.
     */
    val positionFlow: SharedFlow<Pair<Float, Float>>

    val alarmFlow: SharedFlow<Boolean>

    /**
     * The payload is nullable, unlike userLive's, so observers must handle a missing
     * configuration.
     */
    val initConfigLive: LiveData<ShoppingLiveInitConfigurationResult?>

    val channelRefreshFlow: SharedFlow<Unit>

    fun getCategoryComponent(): ShoppingLiveViewerCategoryComponentResult?

    val subscribedLive: LiveData<Boolean>

    val isSubscribed: Boolean

    val alphaFlow: SharedFlow<Float>



    /* Members the implementation (ShoppingLiveViewerFullTypeBaseDataStore) has under these names. */
    val initConfigurationLiveData: LiveData<ShoppingLiveInitConfigurationResult?>
    val userResultLiveData: LiveData<ShoppingLiveViewerUserResult?>
    val visibilityLiveData: LiveData<Boolean?>
    val booleanEventsFlow: SharedFlow<Boolean>
    val unitEventsFlow: SharedFlow<Unit>
    val requestCouponsEventsFlow: SharedFlow<() -> Unit>
    val refreshEventsFlow: SharedFlow<Unit>
    val couponModalLiveData: LiveData<Boolean?>
    val scrollProgressFlow: SharedFlow<Float>
    val overlayVisibilityFlow: SharedFlow<Boolean>
    val pairEventsFlow: SharedFlow<Pair<Float, Float>>
    val dismissEventsFlow: SharedFlow<Unit>
    /**
     * As a StateFlow, the latest channel info, possibly null, is always readable through .value.
     * setChannelInfo in IShoppingLiveViewerChannelProducer takes the same nullable type.
     */
    val channelInfoStateFlow: StateFlow<ShoppingLiveViewerChannelInfoResult?>
    fun getFlagLiveDataValue(): LiveData<Boolean?>
    fun getRequestId(): Long?
    fun getReactionStateFlow(): StateFlow<Boolean?>
    fun isFlagEnabled(): Boolean

    /* Asked for by the product list (modal pager) view model. */
    val configurationChangeEvent: SharedFlow<Boolean>
    fun shouldHideChannelDrawerBtn(): Boolean

    /* Asked for by the rolling banner view models (lounge). */
    val pendingActionEvent: SharedFlow<() -> Unit>
    val loungeRefreshEvent: SharedFlow<Unit>
    /**
     * Suspends, so it must run in a coroutine. It is paired with loungeRefreshEvent only by name;
     * the contract does not bind the two.
     */
    suspend fun emitLoungeRefresh()
}
