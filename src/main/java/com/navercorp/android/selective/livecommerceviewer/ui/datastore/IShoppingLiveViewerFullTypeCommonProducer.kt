/*
 * Declares setters for the full store's shared state and senders for its event streams. Every send
 * function, like requestCoupons, suspends and must run in a coroutine. Parameter types line up
 * with members of IShoppingLiveViewerFullDataStore, for example sendPairEvent with pairEventsFlow
 * and sendScrollProgress with scrollProgressFlow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryComponentResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

interface IShoppingLiveViewerFullTypeCommonProducer {

    fun setCategoryComponent(value: ShoppingLiveViewerCategoryComponentResult?)

    fun setSubscribed(value: Boolean?)

    fun setInitConfig(value: ShoppingLiveInitConfigurationResult?)

    fun setUser(value: ShoppingLiveViewerUserResult?)

    fun setLoaded(value: Boolean)

    fun setCouponVisible(value: Boolean?)


    /* Members the implementation (ShoppingLiveViewerFullTypeBaseDataStore) has under these names. */
    fun setRequestId(value: Long?)
    /**
     * Shares its isFromCouponModal parameter with updateAlarm in the alarm producer;
     * booleanEventsFlow carries Boolean values.
     */
    suspend fun sendBooleanEvent(isFromCouponModal: Boolean)
    suspend fun sendUnitEvent()
    fun setReactionState(value: Boolean?)
    fun setInitConfiguration(value: ShoppingLiveInitConfigurationResult?)
    fun setCouponModalState(value: Boolean?)
    /**
     * Has the same signature as requestAllCoupons in the coupon producer; the callback type
     * matches requestCouponsEventsFlow.
     */
    suspend fun requestCoupons(requestChannelAllCoupons: () -> Unit)
    suspend fun sendRefreshEvent()
    suspend fun sendScrollProgress(value: Float)
    suspend fun sendOverlayVisibility(value: Boolean)
    suspend fun sendPairEvent(value: Pair<Float, Float>)
    suspend fun sendDismissEvent()
    fun setVisibilityState(value: Boolean?)
    fun setFlagEnabled(value: Boolean)
    fun setUserResult(value: ShoppingLiveViewerUserResult?)
}
