/*
 * Exposes the alarm (channel notification) state and actions for a short clip to the UI by
 * adapting this view model and its data store into a ShoppingLiveViewerAlarmViewModelHelper. An
 * anonymous IShoppingLiveViewerAlarmViewModelHelper reads clip data, request info and scopes from
 * the data store and sends subscribe and unsubscribe calls to a lazily built repository. A second
 * adapter turns alert-dialog clicks into helper calls. Lifecycle and data callbacks (visibility,
 * clip received, modal hidden) prompt the helper to refresh or reset its alarm state. The helper's
 * LiveData and flows are re-exposed as public fields.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.viewModelScope

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipRepository
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.IShoppingLiveViewerAlarmAlertViewViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.IShoppingLiveViewerAlarmViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.alarm.ShoppingLiveViewerAlarmViewModelHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.base.ShoppingLiveViewerBaseViewModel
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipAlarmProducer
import com.navercorp.android.selective.livecommerceviewer.ui.datastore.IShoppingLiveViewerShortClipDataUpdateListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

import okhttp3.RequestBody

/**
 * The data store passed in serves as fullDataStore and alarmProducer too, so all three names refer
 * to one object.
 */
internal class ShoppingLiveViewerShortClipAlarmViewModel(private val dataStore: IShoppingLiveViewerShortClipAlarmProducer) :
    ShoppingLiveViewerBaseViewModel(),
    DefaultLifecycleObserver,
    IShoppingLiveViewerShortClipDataUpdateListener {

    override val fullDataStore: IShoppingLiveViewerShortClipAlarmProducer
        get() = dataStore


    /**
     * The repository is created on the first subscribe, unsubscribe or status request made through
     * getRepository, not when the view model is built.
     */
    private val repository: Lazy<ShoppingLiveViewerShortClipRepository> =
        lazy { ShoppingLiveViewerShortClipRepository() }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so the listener is
     * registered before alarmViewModelHelper and the fields below it are assigned.
     */
    init {
        registerDataUpdateListener()
    }

    /**
     * The fields that read from alarmViewModelHelper while the object is built (helperViewModel,
     * alarmAlertInfo, unitEvent, unitFlow) must stay below this line, or they would read it before
     * it is set.
     */
    private val alarmViewModelHelper: ShoppingLiveViewerAlarmViewModelHelper =
        initAlarmViewModelHelper()
    val alertViewHelper: IShoppingLiveViewerAlarmAlertViewViewModelHelper =
        createAlertViewHelper()
    val helperViewModel: DefaultLifecycleObserver =
        alarmViewModelHelper

    /**
     * Lazy, so the producer's LiveData is fetched on the first isAlarmOn call and the same
     * instance is returned afterwards.
     */
    private val _isAlarmOn: Lazy<LiveData<Boolean>> =
        lazy { alarmProducer.getIsAlarmOnState() }

    val alarmAlertInfo: LiveData<ShoppingLiveViewerAlarmAlertInfo> =
        alarmViewModelHelper.alertInfo
    val unitEvent: LiveData<Unit> =
        alarmViewModelHelper.showAlarmDialogEvent
    val unitFlow: SharedFlow<Unit> =
        alarmViewModelHelper.channelEventsFlow

    /**
     * Builds the helper around an adapter whose members mostly read from alarmProducer and forward
     * UI requests to this view model's update methods.
     */
    private fun initAlarmViewModelHelper(): ShoppingLiveViewerAlarmViewModelHelper {
        val viewModel: ShoppingLiveViewerShortClipAlarmViewModel = this@ShoppingLiveViewerShortClipAlarmViewModel
        val helper: IShoppingLiveViewerAlarmViewModelHelper = object : IShoppingLiveViewerAlarmViewModelHelper {

            // Read from the producer on first access and cached, so later changes to the
            // producer's requestInfo are not seen here.
            private val viewerRequestInfoLazy: Lazy<ShoppingLiveViewerRequestInfo> =
                lazy { viewModel.alarmProducer.requestInfo }

            override val requestInfo: ShoppingLiveViewerRequestInfo
                get() = viewerRequestInfoLazy.value

            // Like requestInfo, pageSelectedScope is captured on first access and reused for every
            // later alert.
            private val pageSelectedScopeLazy: Lazy<CoroutineScope> =
                lazy { viewModel.pageSelectedScope }

            override val alertScope: CoroutineScope
                get() = pageSelectedScopeLazy.value

            override val viewModelScope: CoroutineScope
                get() = viewModel.viewModelScope

            // Unlike the lazy fields above, this flow is read from the producer as soon as the
            // adapter is created during view model construction.
            private val pageSelectedFlow: SharedFlow<Unit> =
                viewModel.alarmProducer.unitFlow

            override val channelEvents: SharedFlow<Unit>
                get() = pageSelectedFlow

            override val broadcastId: Long?
                get() {
                return viewModel.alarmProducer.shortClipResult.value?.channelId
            }

            override val channelName: String?
                get() {
                return viewModel.alarmProducer.shortClipResult.value?.channelName
            }

            // True once the short clip data has been loaded
            override val isAlarmEnabled: Boolean
                get() {
                return viewModel.alarmProducer.shortClipResult.value != null
            }

            // Passed through from the producer on each read without caching.
            override val smartNotificationId: Long?
                get() {
                return viewModel.alarmProducer.smartNotificationId
            }

            // Runs on viewModelScope, so the turn-off request is cancelled if the view model is
            // cleared.
            override fun updateAlarmOffViaDialogEvent() {
                viewModelScope.launch { viewModel.alarmProducer.turnAlarmOff() }
            }

            // The getter returns the current isAlarmOn value, which is null while that state is
            // unknown; the setter only forwards to the producer.
            override var nightPushAccepted: Boolean?
                set(value) =
                viewModel.alarmProducer.setNightPushAccepted(value)
                get() {
                return viewModel.isAlarmOn().value
            }

            // Builds the repository's subscribe flow; no request runs until the caller collects
            // it.
            override suspend fun updateAlarmSubscription(
                channelId: Long,
                broadcastId: Long?,
                shortClipId: Long?,
                isNightPushAccepted: Boolean,
                isSmartNotificationAccepted: Boolean,
                authorizationKeyRequest: RequestBody?
            ): Flow<Unit> = viewModel.getRepository().requestAlarmOn(
                channelId,
                broadcastId,
                shortClipId,
                isNightPushAccepted,
                isSmartNotificationAccepted,
                authorizationKeyRequest
            )

            override suspend fun cancelAlarmSubscription(
                channelId: Long,
                broadcastId: Long?,
                shortClipId: Long?
            ): Flow<Unit> = viewModel.getRepository().requestAlarmOff(
                channelId,
                broadcastId,
                shortClipId
            )

            // Delegates to the repository's requestIsAlarmOn with only the channel id.
            override suspend fun subscribeChannel(channelId: Long): Flow<ShoppingLiveViewerSubscribeResult> =
                viewModel.getRepository().requestIsAlarmOn(
                    channelId
                )

            // Returns null when the alarm state is unknown or no short clip is loaded.
            override fun getAlarmAlertInfo(
                isFromLeftDrawer: Boolean
            ): ShoppingLiveViewerAlarmAlertInfo? {
                // The return inside the elvis exits the whole function, not just the let block.
                // Example: if nightPushAccepted is true, getAlarmType receives false together with
                // isFromLeftDrawer.
                return nightPushAccepted?.let { isSubscribed ->
                    ShoppingLiveViewerAlarmAlertInfo(
                        ShoppingLiveViewerAlarmType.getAlarmType(
                            isSubscribed.not(),
                            isFromLeftDrawer
                        ),
                        viewModel.alarmProducer.shortClipResult.value ?: return null,
                    )
                }
            }

            // Launches turnAlarmOn on viewModelScope and passes the coupon-modal flag through
            // unchanged.
            override fun showAlarmAlert(isFromCouponModal: Boolean) {
                viewModelScope.launch { viewModel.alarmProducer.turnAlarmOn(isFromCouponModal) }
            }

            // Routes to the base view model's modal web view event.
            override fun openModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo) {
                viewModel.updateShowModalWebView(requestInfo)
            }

            override fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo) {
                viewModel.updateRequestPipWebView(requestInfo)
            }

            override fun showSnackBar(requestInfo: ShoppingLiveViewerSnackBarInfo) {
                viewModel.updateShowSnackBar(requestInfo)
            }
        }
        // Wraps the adapter so the helper depends only on the interface, not on this view model.
        return ShoppingLiveViewerAlarmViewModelHelper(helper)
    }

    val alarmProducer: IShoppingLiveViewerShortClipAlarmProducer
        get() = dataStore

    /**
     * The first call creates the repository; later calls reuse it.
     */
    private fun getRepository(): ShoppingLiveViewerShortClipRepository = repository.value

    /**
     * Maps alert view actions onto the helper or this view model: closing opens the left drawer,
     * dismissing counts as confirming alarm off, and saving settings counts as confirming alarm
     * on.
     */
    private fun createAlertViewHelper(): IShoppingLiveViewerAlarmAlertViewViewModelHelper {
        return object : IShoppingLiveViewerAlarmAlertViewViewModelHelper {
            override fun onCloseClicked() {
                alarmViewModelHelper.updateOpenLeftDrawer()
            }

            /**
             * The given text goes to updateShowMessage; no URL is opened here.
             */
            override fun openUrl(message: String) {
                updateShowMessage(message)
            }

            override fun openModalWebView(requestInfo: ShoppingLiveViewerModalWebViewRequestInfo) {
                updateShowModalWebView(requestInfo)
            }

            override fun openWebView(requestInfo: ShoppingLiveViewerWebViewRequestInfo) {
                updateRequestPipWebView(requestInfo)
            }

            override fun dismiss() {
                alarmViewModelHelper.onClickAlarmOffOk()
            }

            override fun showSnackBar(requestInfo: ShoppingLiveViewerSnackBarInfo) {
                this@ShoppingLiveViewerShortClipAlarmViewModel.updateShowSnackBar(requestInfo)
            }

            /**
             * The two switch values and the coupon-modal flag are passed to onClickAlarmOnOk in
             * the same order.
             */
            override fun updateAlarmSettings(
                smartNotificationAccepted: Boolean,
                nightPushAccepted: Boolean,
                isFromCouponModal: Boolean
            ) = alarmViewModelHelper.onClickAlarmOnOk(
                smartNotificationAccepted,
                nightPushAccepted,
                isFromCouponModal
            )
        }
    }

    /**
     * Base handling runs first; the helper is then told the alarm status is off only when the view
     * becomes hidden.
     */
    override fun onVisibilityChanged(isVisible: Boolean) {
        super<ShoppingLiveViewerBaseViewModel>.onVisibilityChanged(isVisible)
        if (isVisible.not()) {
            alarmViewModelHelper.onAlarmStatusChanged(false)
        }
    }

    /**
     * Both the clip value and isFirst are ignored; every received clip asks the helper to decide
     * whether a status request is needed.
     */
    override fun onShortClipReceived(
        value: ShoppingLiveViewerShortClipResult,
        isFirst: Boolean
    ) {
        alarmViewModelHelper.requestIsAlarmOnIfNeeded()
    }

    /**
     * Re-checks the alarm status only if the helper does not yet know it, for example after a web
     * modal where the user may have changed settings.
     */
    fun onWebModalHideStart() {
        alarmViewModelHelper.checkIsAlarmOnIfUnknown()
    }

    fun isAlarmOn(): LiveData<Boolean> = _isAlarmOn.value

    /**
     * Behaves exactly like onAlarmClicked: both pass the button's screen position to
     * onClickAlarmButton.
     */
    fun updateAreaPosition(areaPosition: IntArray) {
        alarmViewModelHelper.onClickAlarmButton(areaPosition)
    }

    fun onAlarmClicked(areaPosition: IntArray) {
        alarmViewModelHelper.onClickAlarmButton(areaPosition)
    }
}
