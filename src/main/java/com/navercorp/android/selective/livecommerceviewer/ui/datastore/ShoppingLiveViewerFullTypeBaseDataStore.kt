package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUserResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryComponentResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

abstract class ShoppingLiveViewerFullTypeBaseDataStore(viewerRequestInfo: ShoppingLiveViewerRequestInfo) :
    ShoppingLiveViewerBaseDataStore(viewerRequestInfo),
    IShoppingLiveViewerFullDataStore,
    IShoppingLiveViewerFullTypeShadowEventProducer,
    IShoppingLiveViewerFullTypeCommonProducer,
    IShoppingLiveViewerFullTypeCommonAlarmProducer,
    IShoppingLiveViewerFullTypeCommonCouponProducer,
    IShoppingLiveViewerChannelProducer {

    private var requestId: Long? = null

    private var categoryComponent: ShoppingLiveViewerCategoryComponentResult? = null

    private val initConfigurationState = MutableLiveData<ShoppingLiveInitConfigurationResult?>(null)
    override val initConfigurationLiveData: LiveData<ShoppingLiveInitConfigurationResult?> = initConfigurationState

    /**
     * No initial value: observers get nothing until the first set, unlike the states that start at
     * null.
     */
    private val userResultState = MutableLiveData<ShoppingLiveViewerUserResult?>()
    override val userResultLiveData: LiveData<ShoppingLiveViewerUserResult?> = userResultState

    private val visibilityState = MutableLiveData<Boolean?>(null)
    /**
     * Observers only see changes; setting the same value twice reaches them once.
     */
    override val visibilityLiveData: LiveData<Boolean?> = visibilityState.distinctUntilChanged()

    /**
     * These shared flows have no replay or buffer, so emit suspends until every current collector
     * takes the value, and a value sent with no collector is lost.
     */
    private val booleanEvents = MutableSharedFlow<Boolean>()
    override val booleanEventsFlow: SharedFlow<Boolean> = booleanEvents

    private val unitEvents = MutableSharedFlow<Unit>()
    override val unitEventsFlow: SharedFlow<Unit> = unitEvents

    private val flagState = MutableLiveData<Boolean?>(null)
    private val flagLiveData: LiveData<Boolean?> = flagState.distinctUntilChanged()

    /**
     * A StateFlow skips a value equal to the current one, so re-setting the same reaction state
     * emits nothing.
     */
    private val reactionState = MutableStateFlow<Boolean?>(null)
    private val reactionStateFlow: StateFlow<Boolean?> = reactionState

    /**
     * Each event carries the callback, so the collector decides whether to run it.
     */
    private val requestCouponsEvents = MutableSharedFlow<() -> Unit>()
    override val requestCouponsEventsFlow: SharedFlow<() -> Unit> = requestCouponsEvents

    private val refreshEvents = MutableSharedFlow<Unit>()
    override val refreshEventsFlow: SharedFlow<Unit> = refreshEvents

    private val couponModalState = MediatorLiveData<Boolean?>()
    /**
     * It has no sources; only setCouponModalState sets it.
     */
    override val couponModalLiveData: LiveData<Boolean?> = couponModalState.distinctUntilChanged()

    private val scrollProgressEvents = MutableSharedFlow<Float>()
    override val scrollProgressFlow: SharedFlow<Float> = scrollProgressEvents

    private val overlayVisibilityEvents = MutableSharedFlow<Boolean>()
    override val overlayVisibilityFlow: SharedFlow<Boolean> = overlayVisibilityEvents

    private val pairEvents = MutableSharedFlow<Pair<Float, Float>>()
    override val pairEventsFlow: SharedFlow<Pair<Float, Float>> = pairEvents

    private val dismissEvents = MutableSharedFlow<Unit>()
    override val dismissEventsFlow: SharedFlow<Unit> = dismissEvents

    private val channelInfoState = MutableStateFlow<ShoppingLiveViewerChannelInfoResult?>(null)
    override val channelInfoStateFlow: StateFlow<ShoppingLiveViewerChannelInfoResult?> = channelInfoState

    /**
     * 요청 정보의 가로 모드 스킴 여부
     */
    final override val isLandscape: Boolean = viewerRequestInfo.isLandscapeScheme()

    override fun getFlagLiveDataValue(): LiveData<Boolean?> {
        return flagLiveData
    }

    override fun getRequestId(): Long? {
        return requestId
    }

    override fun setRequestId(value: Long?) {
        updateRequestId(value)
    }

    override suspend fun sendBooleanEvent(isFromCouponModal: Boolean) {
        booleanEvents.emit(isFromCouponModal)
    }

    override suspend fun sendUnitEvent() {
        unitEvents.emit(Unit)
    }

    override fun getReactionStateFlow(): StateFlow<Boolean?> {
        return reactionStateFlow
    }

    override fun setReactionState(value: Boolean?) {
        reactionState.value = value
    }

    override fun setCategoryComponent(value: ShoppingLiveViewerCategoryComponentResult?) {
        updateCategoryComponent(value)
    }

    override fun setInitConfiguration(value: ShoppingLiveInitConfigurationResult?) {
        // The value is stored before the listener loop, so LiveData observers still receive null
        // even when no listener is called. Assigning LiveData.value must happen on the main
        // thread.
        initConfigurationState.value = value
        getListeners().forEach { listener ->
            // 값이 없으면 리스너 통지를 중단한다
            if (value == null) return
            listener.onInitConfigChanged(value)
        }
    }

    override fun setCouponModalState(value: Boolean?) {
        couponModalState.value = value
    }

    override suspend fun requestCoupons(requestChannelAllCoupons: () -> Unit) {
        requestCouponsEvents.emit(requestChannelAllCoupons)
    }

    override suspend fun sendRefreshEvent() {
        refreshEvents.emit(Unit)
    }

    override suspend fun sendScrollProgress(value: Float) {
        scrollProgressEvents.emit(value)
    }

    override suspend fun sendOverlayVisibility(value: Boolean) {
        overlayVisibilityEvents.emit(value)
    }

    override suspend fun sendPairEvent(value: Pair<Float, Float>) {
        pairEvents.emit(value)
    }

    override suspend fun sendDismissEvent() {
        dismissEvents.emit(Unit)
    }

    override fun getCategoryComponent(): ShoppingLiveViewerCategoryComponentResult? {
        return categoryComponent
    }

    override fun setVisibilityState(value: Boolean?) {
        visibilityState.value = value
        // Listeners are told on every call, even when the value repeats, while visibilityLiveData
        // skips repeats.
        getListeners().forEach { it.onVisibilityStateChanged(value) }
    }

    override fun setChannelInfo(result: ShoppingLiveViewerChannelInfoResult?) {
        channelInfoState.value = result
    }

    override fun isFlagEnabled(): Boolean {
        // Both null and false count as disabled.
        return flagState.value == true
    }

    override fun setFlagEnabled(value: Boolean) {
        // The check runs before the new value is stored, so it reads the previous flag: the swipe
        // guide is marked shown only when the flag was already enabled, whatever the new value is.
        // Moving it below the assignment would make it follow the new value instead.
        if (isFlagEnabled()) {
            ShoppingLiveViewerPreferenceManager.setSwipeGuideShown(true)
        }
        flagState.value = value
        getListeners().forEach { it.onFlagEnabledChanged(value) }
    }

    override fun setUserResult(value: ShoppingLiveViewerUserResult?) {
        // Like setInitConfiguration, a null is stored and seen by observers, but the return leaves
        // the whole method, so no listener is told.
        userResultState.value = value
        getListeners().forEach { listener ->
            // 값이 없으면 리스너 통지를 중단한다
            if (value == null) return
            listener.onUserChanged(value)
        }
    }

    fun updateRequestId(requestId: Long?) {
        this.requestId = requestId
    }

    fun updateCategoryComponent(result: ShoppingLiveViewerCategoryComponentResult?) {
        this.categoryComponent = result
    }
}
