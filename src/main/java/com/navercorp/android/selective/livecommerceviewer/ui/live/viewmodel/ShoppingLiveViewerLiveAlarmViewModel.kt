/*
 * Connects the live viewer's "get notified" alarm feature to the data store and repository, and
 * exposes its state to the UI. A ShoppingLiveViewerAlarmViewModelHelper holds the alarm logic and
 * is given an adapter object that reads live info, night-push and notification ids from the store
 * and sends subscribe, alarm-on and alarm-off requests to the repository. A second adapter, for
 * the alert view, routes dialog buttons back into that helper. The exposed LiveData and SharedFlow
 * are the helper's own streams, fixed when the view model is built.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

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
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.IShoppingLiveViewerAlarmAlertViewViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.IShoppingLiveViewerAlarmViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.ShoppingLiveViewerAlarmViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveAlarmProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerLiveDataUpdateListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

import okhttp3.RequestBody

/**
 * 라이브 시청시 알림 받기 기능을 담당하는 뷰모델입니다.
 */
internal class ShoppingLiveViewerLiveAlarmViewModel(
    dataStore: IShoppingLiveViewerLiveAlarmProducer
) : ShoppingLiveViewerBaseViewModel(),
    IShoppingLiveViewerLiveDataUpdateListener,
    DefaultLifecycleObserver {

    private val dataStore: IShoppingLiveViewerLiveAlarmProducer = dataStore

    /**
     * This init block runs before the property initializers below it, so it runs before
     * repository, alarmHelper and alertHelper are set up.
     */
    init {
        registerDataUpdateListener()
    }

    /**
     * Lazy, so the repository is only created the first time the alarm helper sends a subscription
     * request.
     */
    private val repository by lazy { ShoppingLiveViewerLiveRepository() }

    // 알림 받기 상태를 다루는 Helper
    val alarmHelper: ShoppingLiveViewerAlarmViewModelHelper = createAlarmHelper()
    /**
     * This is built after alarmHelper, and its callbacks read alarmHelper only when they are
     * called.
     */
    private val alertHelper: IShoppingLiveViewerAlarmAlertViewViewModelHelper = createAlertHelper()

    /**
     * Because this assignment compiles, alarmHelper is itself a DefaultLifecycleObserver; this
     * property exposes it for attaching to a lifecycle.
     */
    val helperProvider: DefaultLifecycleObserver = alarmHelper

    override val fullDataStore: IShoppingLiveViewerLiveAlarmProducer
        get() = dataStore

    /**
     * Only deselection (false) reaches the helper, which resets its alarm status; selection (true)
     * is handled only by the base class.
     */
    override fun onPageSelectedChanged(value: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onPageSelectedChanged(value)
        if (!value) {
            alarmHelper.onAlarmStatusChanged(false)
        }
    }

    /**
     * Only isFirst is used; the live info itself is read on demand through the liveInfo getter at
     * the bottom of the class.
     */
    override fun onLiveInfoUpdated(value: ShoppingLiveViewerLiveInfoResult, isFirst: Boolean, from: String) {
        alarmHelper.onFirstLoad(isFirst)
    }

    val alarmAlertInfo: LiveData<ShoppingLiveViewerAlarmAlertInfo> = alarmHelper.alertInfo
    val unitEvent: LiveData<Unit> = alarmHelper.showAlarmDialogEvent
    /**
     * Lazy, so the store is queried on first access; reading nightPushAccepted in the adapter also
     * triggers it.
     */
    val alarmOn: LiveData<Boolean> by lazy { fullDataStore.isAlarmOn() }
    val unitFlow: SharedFlow<Unit> = alarmHelper.channelEventsFlow

    val alertViewHelper: IShoppingLiveViewerAlarmAlertViewViewModelHelper get() = alertHelper

    fun onWebModalHideStart() {
        alarmHelper.checkIsAlarmOnIfUnknown()
    }

    /**
     * A tap on the alarm button arrives here with its on-screen position, which is handed to the
     * helper.
     */
    fun updateAreaPosition(areaPosition: IntArray) {
        alarmHelper.onClickAlarmButton(areaPosition)
    }

    /**
     * This adapter is built while alarmHelper is being initialized, after dataStore is assigned,
     * so fullDataStore is already usable in its initializers.
     */
    private fun createAlarmHelper() = ShoppingLiveViewerAlarmViewModelHelper(
        object : IShoppingLiveViewerAlarmViewModelHelper {
            // 생성 시점에 한 번만 가져온다
            override val channelEvents: SharedFlow<Unit> = fullDataStore.getChannelEvents()

            // The value is read from the store on first use and kept after that, even if the store
            // later changes.
            override val requestInfo: ShoppingLiveViewerRequestInfo by lazy {
                fullDataStore.requestInfo
            }

            // The first access caches the view model's pageSelectedScope for all later alert work.
            override val alertScope: CoroutineScope by lazy {
                this@ShoppingLiveViewerLiveAlarmViewModel.pageSelectedScope
            }

            // This getter and the id and name getters below it read the store each time, so they
            // follow the latest live info and are null while no live info is loaded.
            override val smartNotificationId: Long? get() = fullDataStore.getSmartNotificationId()

            override val channelName: String? get() = liveInfo?.nickname

            // Writing sends the value to the store, but reading returns the current alarmOn
            // LiveData value, which is null until that LiveData holds a value.
            override var nightPushAccepted: Boolean?
                set(value) {
                fullDataStore.setNightPushAccepted(value)
            }

                get() = alarmOn.value

            override val broadcastId: Long? get() = liveInfo?.broadcastOwnerId

            override val shortClipId: Long? get() = liveInfo?.id

            // The repository Flow is returned as is; collecting it is left to the helper.
            override suspend fun subscribeChannel(channelId: Long): Flow<ShoppingLiveViewerSubscribeResult> {
                return repository.requestIsAlarmOn(channelId)
            }

            override suspend fun updateAlarmSubscription(
                channelId: Long,
                broadcastId: Long?,
                shortClipId: Long?,
                nightPushAccepted: Boolean,
                smartNotificationAccepted: Boolean,
                requestBody: RequestBody?
            ): Flow<Unit> {
                // All arguments are passed through to the alarm-on request unchanged.
                return repository.requestAlarmOn(
                    channelId,
                    broadcastId,
                    shortClipId,
                    nightPushAccepted,
                    smartNotificationAccepted,
                    requestBody
                )
            }

            override suspend fun cancelAlarmSubscription(
                channelId: Long,
                broadcastId: Long?,
                shortClipId: Long?
            ): Flow<Unit> {
                return repository.requestAlarmOff(channelId, broadcastId, shortClipId)
            }

            // Inside this object, the bare viewModelScope in showAlarmAlert and
            // updateAlarmOffViaDialogEvent resolves to this property, which is the view model's
            // scope, so that work is cancelled when the view model is cleared.
            override val viewModelScope: CoroutineScope get() = this@ShoppingLiveViewerLiveAlarmViewModel.viewModelScope

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                updateShowModalWebView(value)
            }

            // The store update runs in a coroutine, so the caller returns at once.
            override fun showAlarmAlert(isFromCouponModal: Boolean) {
                viewModelScope.launch {
                    fullDataStore.updateAlarmOn(isFromCouponModal)
                }
            }

            override fun updateAlarmOffViaDialogEvent() {
                viewModelScope.launch {
                    fullDataStore.updateAlarmOff()
                }
            }

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                updateRequestPipWebView(value)
            }

            // Returns null if nightPushAccepted or liveInfo is null. Otherwise the negated flag
            // picks the type: for example, true with isFromLeftDrawer false calls
            // getAlarmType(false, false).
            override fun getAlarmAlertInfo(isFromLeftDrawer: Boolean): ShoppingLiveViewerAlarmAlertInfo? {
                return nightPushAccepted?.let { nightPushAccepted ->
                    val alarmType = ShoppingLiveViewerAlarmType.getAlarmType(!nightPushAccepted, isFromLeftDrawer)
                    val value = liveInfo ?: return null
                    ShoppingLiveViewerAlarmAlertInfo(alarmType, value)
                }
            }

            // The alarm counts as enabled only once live info has loaded.
            override val isAlarmEnabled: Boolean
                get() {
                return liveInfo != null
            }

            override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                this@ShoppingLiveViewerLiveAlarmViewModel.updateShowSnackBar(value)
            }
        }
    )

    /**
     * Maps each button of the alarm alert view to a helper action or a view-model UI event.
     */
    private fun createAlertHelper(): IShoppingLiveViewerAlarmAlertViewViewModelHelper {
        return object : IShoppingLiveViewerAlarmAlertViewViewModelHelper {
            /**
             * Dismissing the alert is treated as confirming "alarm off" in the helper.
             */
            override fun dismiss() {
                alarmHelper.onClickAlarmOffOk()
            }

            override fun onCloseClicked() {
                alarmHelper.updateOpenLeftDrawer()
            }

            /**
             * The URL is passed to updateShowMessage, not opened as a web view.
             */
            override fun openUrl(value: String) {
                updateShowMessage(value)
            }

            override fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo) {
                updateShowModalWebView(value)
            }

            override fun showSnackBar(value: ShoppingLiveViewerSnackBarInfo) {
                this@ShoppingLiveViewerLiveAlarmViewModel.updateShowSnackBar(value)
            }

            override fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo) {
                updateRequestPipWebView(value)
            }

            /**
             * The user's choices in the alert are forwarded to the helper's "alarm on"
             * confirmation.
             */
            override fun updateAlarmSettings(
                smartNotificationAccepted: Boolean,
                nightPushAccepted: Boolean,
                isFromCouponModal: Boolean
            ) {
                alarmHelper.onClickAlarmOnOk(smartNotificationAccepted, nightPushAccepted, isFromCouponModal)
            }
        }
    }

    /**
     * Reads the store's current LiveData value on every access, so it is null until the store has
     * a live info result.
     */
    private val liveInfo: ShoppingLiveViewerLiveInfoResult?
        get() = fullDataStore.getLiveInfoResult().value
}
