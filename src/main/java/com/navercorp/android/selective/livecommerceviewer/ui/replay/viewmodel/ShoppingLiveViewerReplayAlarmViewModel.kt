/*
 * Backs the replay viewer's alarm (channel subscription) controls by building a
 * ShoppingLiveViewerAlarmViewModelHelper around an adapter object. The adapter reads request info,
 * live info, alarm state and channel events from the injected data store and sends subscribe,
 * alarm-on and alarm-off requests to the replay repository. A second adapter, given to the alert
 * view, forwards that view's callbacks either to the helper or to the base view model's message,
 * snackbar and web view updates. Live info changes, leaving PiP and the start of a web modal hide
 * each ask the helper to recheck alarm state. The public getters hand the helper's LiveData, its
 * flow and the helpers themselves to the UI.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayRepository
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.IShoppingLiveViewerAlarmAlertViewViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.IShoppingLiveViewerAlarmViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.ShoppingLiveViewerAlarmViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayAlarmProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerReplayDataUpdateListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

import okhttp3.RequestBody

internal class ShoppingLiveViewerReplayAlarmViewModel(
    private val dataStore: IShoppingLiveViewerReplayAlarmProducer
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerReplayDataUpdateListener,
    DefaultLifecycleObserver {

    /**
     * Created on first use, which happens on the adapter's first subscribe, alarm-on or alarm-off
     * request.
     */
    private val repository by lazy { ShoppingLiveViewerReplayRepository() }

    /**
     * Must stay declared above alarmHelper, alarmAlertInfo, alarmUnitData and channelEventFlow:
     * Kotlin initializes properties in declaration order, so those reads would see null if this
     * moved below them.
     */
    private val alarmViewModelHelper = initAlarmViewModelHelper()

    /**
     * Its methods reach alarmViewModelHelper only when called, so declaring it after that helper
     * is not what makes it work, unlike the properties below.
     */
    private val alarmAlertViewModelHelper = createAlarmAlertViewModelHelper()

    // The alarm helper itself, exposed through the shared interface
    private val alarmHelper: DefaultLifecycleObserver = alarmViewModelHelper

    /**
     * Lazy, so the data store's LiveData is read on first access. The adapter's nightPushAccepted
     * getter reads this same LiveData, which gives alarm state a single source.
     */
    private val _isAlarmOn: LiveData<Boolean> by lazy {
        fullDataStore.alarmOnData
    }

    internal val alarmAlertInfo: LiveData<ShoppingLiveViewerAlarmAlertInfo> = alarmViewModelHelper.alertInfo

    private val alarmUnitData: LiveData<Unit> = alarmViewModelHelper.showAlarmDialogEvent

    /**
     * The helper's event flow, not the adapter's private channelEventFlow, which wraps
     * fullDataStore.channelEvents and is what the adapter hands to the helper.
     */
    private val channelEventFlow: SharedFlow<Unit> = alarmViewModelHelper.channelEventsFlow

    init {
        registerDataUpdateListener()
    }

    /**
     * Adapter for the alert view. Navigation and snackbar requests go to the base view model's
     * update methods. Close and both confirm callbacks go to the helper.
     */
    private fun createAlarmAlertViewModelHelper() : IShoppingLiveViewerAlarmAlertViewViewModelHelper {
        return object : IShoppingLiveViewerAlarmAlertViewViewModelHelper {
            override fun openUrl(value: String) {
                updateShowMessage(value)
            }

            override fun onCloseClicked() {
                alarmViewModelHelper.updateOpenLeftDrawer()
            }

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                updateShowModalWebView(value)
            }

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                updateRequestPipWebView(value)
            }

            override fun dismiss() {
                alarmViewModelHelper.onClickAlarmOffOk()
            }

            override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                this@ShoppingLiveViewerReplayAlarmViewModel
                    .updateShowSnackBar(value)
            }

            /**
             * Both consent flags and the coupon-modal origin pass unchanged to the helper's
             * alarm-on confirmation.
             */
            override fun updateAlarmSettings(smartNotificationAccepted: Boolean, nightPushAccepted: Boolean, isFromCouponModal: Boolean) {
                alarmViewModelHelper.onClickAlarmOnOk(smartNotificationAccepted, nightPushAccepted, isFromCouponModal)
            }
        }
    }

    /**
     * Supplies the helper with scopes, ids and alarm state, all read from fullDataStore or the
     * current live info, plus repository calls returning flows.
     */
    private fun initAlarmViewModelHelper() : ShoppingLiveViewerAlarmViewModelHelper {
        return ShoppingLiveViewerAlarmViewModelHelper(
            impl = object : IShoppingLiveViewerAlarmViewModelHelper {
                // Lazy, so request info is read from the data store on first use rather than while
                // the view model is being constructed.
                private val viewerRequestInfo: ShoppingLiveViewerRequestInfo by lazy {
                    fullDataStore.requestInfo
                }

                // Resolved from the view model's pageSelectedScope on first access to alertScope.
                private val pageSelectedScope: CoroutineScope by lazy {
                    this@ShoppingLiveViewerReplayAlarmViewModel.pageSelectedScope
                }

                // Read eagerly, while initAlarmViewModelHelper runs during property
                // initialization.
                private val channelEventFlow: SharedFlow<Unit> = fullDataStore.channelEvents

                override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                    updateShowModalWebView(value)
                }

                // Alert work runs on the page-selected scope rather than on viewModelScope.
                override val alertScope: CoroutineScope
                    get() {
                    return pageSelectedScope
                }

                override val requestInfo: ShoppingLiveViewerRequestInfo
                    get() {
                    return viewerRequestInfo
                }

                override val viewModelScope: CoroutineScope
                    get() {
                    return this@ShoppingLiveViewerReplayAlarmViewModel.viewModelScope
                }

                override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                    updateRequestPipWebView(value)
                }

                override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                    this@ShoppingLiveViewerReplayAlarmViewModel.updateShowSnackBar(value)
                }

                // Inside this object, viewModelScope resolves to the adapter's own override below,
                // which returns the view model's scope.
                override fun showAlarmAlert(isFromCouponModal: Boolean) {
                    viewModelScope.launch {
                        fullDataStore.updateAlarmOn(isFromCouponModal)
                    }
                }

                // Returns null when nightPushAccepted is null. Because let is inline, a null live
                // info also returns null from the whole function. Example: alarm on (true) with
                // isFromLeftDrawer false gives getAlarmType(false, false).
                override fun getAlarmAlertInfo(isFromLeftDrawer: Boolean): ShoppingLiveViewerAlarmAlertInfo? {
                    return nightPushAccepted?.let {
                        ShoppingLiveViewerAlarmAlertInfo(
                            alarmType = ShoppingLiveViewerAlarmType.getAlarmType(
                                !it,
                                isFromLeftDrawer
                            ),
                            liveInfoResult = getLiveInfo() ?: return null
                        )
                    }
                }

                override val smartNotificationId: Long?
                    get() {
                    return fullDataStore.smartNotificationId
                }

                // The getter returns the current value of the alarm-on LiveData, which is null
                // before any value is set. The setter writes through the data store's
                // setNightPushAccepted.
                override var nightPushAccepted: Boolean?
                    get() {
                    return isAlarmOn().value
                }
                    set(value) {
                    fullDataStore.setNightPushAccepted(value)
                }

                // Both ids come from the current live info, so both are null until live info is
                // loaded.
                override val broadcastId: Long?
                    get() {
                    return getLiveInfo()?.broadcastOwnerId
                }

                override val shortClipId: Long?
                    get() {
                    return getLiveInfo()?.id
                }

                // Subscribing is answered by the repository's alarm-status request for the
                // channel.
                override suspend fun subscribeChannel(channelId: Long): Flow<ShoppingLiveViewerSubscribeResult> {
                    return repository.requestIsAlarmOn(channelId)
                }

                // Every argument passes to the repository in the same order.
                override suspend fun updateAlarmSubscription(channelId: Long, broadcastId: Long?, shortClipId: Long?, nightPushAccepted: Boolean, smartNotificationAccepted: Boolean, requestBody: RequestBody?): Flow<Unit> {
                    return repository.requestAlarmOn(
                        channelId,
                        broadcastId,
                        shortClipId,
                        nightPushAccepted,
                        smartNotificationAccepted,
                        requestBody
                    )
                }

                override suspend fun cancelAlarmSubscription(channelId: Long, broadcastId: Long?, shortClipId: Long?): Flow<Unit> {
                    return repository.requestAlarmOff(channelId, broadcastId, shortClipId)
                }

                override val channelName: String?
                    get() {
                    return getLiveInfo()?.nickname
                }

                override val channelEvents: SharedFlow<Unit>
                    get() {
                    return channelEventFlow
                }

                // Launched on the adapter's viewModelScope, which is the view model's scope.
                override fun updateAlarmOffViaDialogEvent() {
                    viewModelScope.launch {
                        fullDataStore.updateAlarmOff()
                    }
                }

                // Alarm controls count as enabled exactly when live info is present.
                override val isAlarmEnabled: Boolean
                    get() {
                    return getLiveInfo() != null
                }
            }
        )
    }

    /**
     * Returns the same LiveData as the alarmAlertInfo property.
     */
    fun getAlarmAlertInfo(): LiveData<ShoppingLiveViewerAlarmAlertInfo> {
        return alarmAlertInfo
    }

    /**
     * The new result is not read here; the helper decides whether a status request is needed.
     */
    override fun onLiveInfoChanged(result: ShoppingLiveViewerLiveInfoResult) {
        alarmViewModelHelper.requestIsAlarmOnIfNeeded()
    }

    /**
     * Names the base view model so its PiP handling runs first. On leaving PiP, the helper is told
     * the alarm status is off.
     */
    override fun onPipModeChanged(isPip: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPipModeChanged(isPip)
        if (!isPip) {
            alarmViewModelHelper.onAlarmStatusChanged(false)
        }
    }

    fun getAlarmUnitEvents(): LiveData<Unit> {
        return alarmUnitData
    }

    /**
     * Only asks for a check; the helper's method name limits it to an unknown alarm state.
     */
    fun onWebModalHideStart() {
        alarmViewModelHelper.checkIsAlarmOnIfUnknown()
    }

    fun isAlarmOn(): LiveData<Boolean> {
        return _isAlarmOn
    }

    /**
     * The area position array passes to the helper unchanged.
     */
    fun onAlarmClicked(areaPosition: IntArray) {
        alarmViewModelHelper.onClickAlarmButton(areaPosition)
    }

    fun setAreaPosition(areaPosition: IntArray) {
        alarmViewModelHelper.onClickAlarmButton(areaPosition)
    }

    fun getAlarmAlertViewModelHelper(): IShoppingLiveViewerAlarmAlertViewViewModelHelper {
        return alarmAlertViewModelHelper
    }

    /**
     * The same object as alarmViewModelHelper, typed as a lifecycle observer so callers can attach
     * it to a lifecycle.
     */
    fun getAlarmHelper(): DefaultLifecycleObserver {
        return alarmHelper
    }

    fun getAlarmViewModelHelper(): ShoppingLiveViewerAlarmViewModelHelper {
        return alarmViewModelHelper
    }

    /**
     * The getter returns the constructor's data store, so every adapter read goes to that one
     * instance.
     */
    override val fullDataStore: IShoppingLiveViewerReplayAlarmProducer
        get() = dataStore

    /**
     * Null until the data store's liveInfoData holds a value. broadcastId, shortClipId,
     * channelName, isAlarmEnabled and alert info all depend on it.
     */
    fun getLiveInfo(): ShoppingLiveViewerLiveInfoResult? {
        return fullDataStore.liveInfoData.value
    }

    /**
     * Returns the helper flow captured during construction, not the data store's channelEvents.
     */
    fun getChannelEventFlow(): SharedFlow<Unit> {
        return channelEventFlow
    }
}
