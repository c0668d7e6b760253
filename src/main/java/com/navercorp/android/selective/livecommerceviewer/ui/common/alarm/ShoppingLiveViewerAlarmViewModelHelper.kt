/*
 * Manages a live-commerce viewer's channel alarm: it reads the subscription state, turns it on or
 * off, and posts dialog and alert events for the UI. Most of the state and API calls come from the
 * delegated impl. Each status change goes through updateAlarmStatus, which stores
 * nightPushAccepted and then runs the one-time handling of the "noti" query. Button clicks and
 * left-drawer events both end in showAlarmDialog. Results reach the UI through alertInfo and
 * showAlarmDialogEvent as LiveData, and through channelEventsFlow as a SharedFlow.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.alarm

import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.naver.prismplayer.utils.removeQueryParams
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerUrlNotification
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.bodyToString
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.requestApiWithFlow
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toRequestBody
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * Delegates every IShoppingLiveViewerAlarmViewModelHelper member to impl, so bare names like
 * broadcastId, requestInfo, alertScope and nightPushAccepted resolve there. It is also a
 * DefaultLifecycleObserver, so onResume runs only once the class is added to a lifecycle.
 */
internal class ShoppingLiveViewerAlarmViewModelHelper(
    private val impl: IShoppingLiveViewerAlarmViewModelHelper,
) : IShoppingLiveViewerAlarmViewModelHelper by impl,
    DefaultLifecycleObserver {
    /**
     * Set with LiveData.setValue, which must run on the main thread. Observers get the latest
     * alert, whether from the dialog path or from a completed on/off request.
     */
    private val _alertInfo: MutableLiveData<ShoppingLiveViewerAlarmAlertInfo> = MutableLiveData()
    val alertInfo: LiveData<ShoppingLiveViewerAlarmAlertInfo> get() = _alertInfo

    private val _showAlarmDialogEvent = MutableLiveData<Unit>()
    val showAlarmDialogEvent: LiveData<Unit> get() = _showAlarmDialogEvent

    /**
     * This flow has no replay and no buffer, so emit waits for collectors and a value emitted with
     * no collector is dropped. It is separate from impl's channelEvents, which this class
     * collects.
     */
    private val channelEventsMutable: MutableSharedFlow<Unit> = MutableSharedFlow()
    val channelEventsFlow: SharedFlow<Unit> get() = channelEventsMutable

    /**
     * Runs at most once: handleNotificationQuery calls it for a TRUE or FALSE notification and
     * then sets it to null. Any later status update therefore skips the "noti" handling.
     */
    private var notificationQueryCallback: ((Boolean) -> Unit)? = ::showAlarmDialog

    init {
        initCollectors()
    }

    /**
     * Only a false value resets the state to unknown, so the next checkIsAlarmOnIfUnknown call
     * refetches it. A true value is ignored here.
     */
    fun onAlarmStatusChanged(isAlarmOn: Boolean) {
        if (!isAlarmOn) {
            // 알람 상태를 초기화(null)
            updateAlarmStatus(null)
        }
    }

    fun onFirstLoad(isFirst: Boolean) {
        // 전시 방송 최조 진입시 알람 상태 정보 요청
        if (isFirst) {
            requestIsAlarmOnIfNeeded()
        }
    }

    /**
     * A null nightPushAccepted means unknown, either from the start or after a reset in
     * onAlarmStatusChanged.
     */
    fun checkIsAlarmOnIfUnknown() {
        // 알람 설정 상태가 초기화(null) 상태 일 때 리프레쉬
        if (nightPushAccepted == null) {
            requestIsAlarmOnIfNeeded()
        }
    }

    /**
     * Logged-out users are marked off without any request. Because this goes through
     * updateAlarmStatus, it can also trigger the pending "noti" handling. When isAlarmEnabled is
     * false, the state is left untouched.
     */
    fun requestIsAlarmOnIfNeeded() {
        if (!ShoppingLiveViewerSdkConfigsManager.hasNaverLoginCookies()) {
            Logger.debugLog(TAG, "$TAG > requestIsAlarmOnIfNeeded() > isAlarmOn=$nightPushAccepted, Not Login User")
            updateAlarmStatus(false)
            return
        }

        if (isAlarmEnabled.not()) {
            return
        }

        runRequestIsAlarmOn()
    }

    fun updateOpenLeftDrawer() {
        // Emits in a coroutine because emit may suspend until collectors receive the value.
        viewModelScope.launch {
            channelEventsMutable.emit(Unit)
        }
    }

    /**
     * Re-checks the status on every resume, so a change made outside the viewer shows up when the
     * user returns.
     */
    override fun onResume(owner: LifecycleOwner) {
        requestIsAlarmOnIfNeeded()
    }

    private fun initCollectors() {
        // Each non-null value from impl's channelEvents opens the dialog in left-drawer mode.
        // collectLatest cancels the handler of an earlier value if a new one arrives first.
        viewModelScope.launch {
            launch {
                channelEvents.filterNotNull().collectLatest {
                    // 좌측 프로필 클릭 시 알람 설정을 위해 팝업창을 즉시 보여줌
                    showAlarmDialog(true) // [true] 좌측 프로필 클릭
                }
            }
        }
    }

    private fun currentShortClipId(): Long = requestInfo.shortClipId

    private fun showAlarmDialog(isFromLeftDrawer: Boolean) {
        // If getAlarmAlertInfo returns null, nothing is posted and no dialog appears.
        val alarmAlertInfo = getAlarmAlertInfo(isFromLeftDrawer) ?: return
        postAlarmAlertInfo(alarmAlertInfo)
    }

    private fun runRequestIsAlarmOn() {
        val channelId = broadcastId
        val invalidParameterLog = "channelId=$channelId"
        val viewerInfo = requestInfo.viewerInfoString

        // A null or zero broadcastId shows the temporary-error snackbar and makes no request.
        if (channelId == null || channelId == 0L) {
            Logger.debugLog(TAG, "$TAG > requestIsAlarmOn() > invalid Parameter, $invalidParameterLog > $viewerInfo")
            showSnackBar(ShoppingLiveViewerSnackBarInfo.makeTemporaryErrorInfo())
            return
        }

        Logger.debugLog(TAG, "API 요청 - $TAG > requestIsAlarmOn() > $invalidParameterLog > $viewerInfo")

        // Only onSuccess changes state, and a missing isSubscribe counts as off. On failure or
        // cancel the request is only logged, so nightPushAccepted keeps its previous value, which
        // may be null.
        alertScope.requestApiWithFlow(
            action = { subscribeChannel(channelId) },
            onSuccess = { response ->
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : v1/channels/{channelId}/is-subscribed - $TAG > requestIsAlarmOn() : " +
                        "\n(1) 요청데이터 : $invalidParameterLog " +
                        "\n(2) 응답데이터 : response=${response.toJsonObject()}",
                )
                updateAlarmStatus(response.isSubscribe ?: false)
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "API 응답(실패) : v1/channels/{channelId}/is-subscribed - $TAG > requestIsAlarmOn() : " +
                        "\n(1) 요청데이터 : $invalidParameterLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    error.throwable,
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.d(
                    TAG,
                    "API 응답(취소) : v1/channels/{channelId}/is-subscribed - $TAG > requestIsAlarmOn() : " +
                        "\n(1) 요청데이터 : $invalidParameterLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                )
            },)
    }

    /**
     * Unit is used as a bare event; each setValue notifies the active observers.
     */
    private fun postShowAlarmDialog() {
        _showAlarmDialogEvent.value = Unit
    }

    private fun postAlarmAlertInfo(alarmAlertInfo: ShoppingLiveViewerAlarmAlertInfo) {
        _alertInfo.value = alarmAlertInfo
    }

    /**
     * Wraps the type and optional snackbar into one alert info, so an on/off result reaches the UI
     * in a single alertInfo update.
     */
    private fun postAlarmAlert(
        alarmType: ShoppingLiveViewerAlarmType,
        snackBarInfo: ShoppingLiveViewerSnackBarInfo? = null,
    ) {
        postAlarmAlertInfo(
            ShoppingLiveViewerAlarmAlertInfo(
                alarmType = alarmType,
                snackBarInfo = snackBarInfo,
            ),
        )
    }

    private fun handleUrlNotification(notification: ShoppingLiveViewerUrlNotification) {
        // Only TRUE and FALSE trigger the callback, always with false (not the left-drawer mode).
        // Any other value does nothing, but the callback is still cleared afterward.
        when (notification) {
            ShoppingLiveViewerUrlNotification.TRUE,
            ShoppingLiveViewerUrlNotification.FALSE,
            -> {
                notificationQueryCallback?.invoke(false)
            }

            else -> {}
        }
    }

    /**
     * Waits for a known status, then acts once: it handles the notification, drops the callback
     * and strips "noti" from both the request URL and the info list. Later calls then see no
     * pending query.
     */
    private fun handleNotificationQuery(isAlarmOn: Boolean?) {
        if (notificationQueryCallback == null) return
        if (isAlarmOn == null) return // 초기화 직후에는 isAlarmOn 값이 null일 수 있으므로 예외처리
        handleUrlNotification(requestInfo.notification)
        notificationQueryCallback = null

        // Removes the "noti" query parameter so the URL no longer carries it.
        requestInfo.run {
            url = Uri.parse(requestInfo.url).removeQueryParams("noti").toString()
            removeInfoListItem("noti")
        }
    }

    /**
     * Every status change flows through here, keeping nightPushAccepted and the pending
     * notification query in step.
     */
    private fun updateAlarmStatus(isAlarmOn: Boolean?) {
        nightPushAccepted = isAlarmOn
        handleNotificationQuery(isAlarmOn)
    }

    private fun onAlarmOnSucceeded(isFromCouponModal: Boolean) {
        // If there is no application context, the push-channel refresh and the app notification
        // dialog are skipped, but the rest still runs.
        ShoppingLiveViewerSdkManager.getApplicationContext()?.let { context ->
            with(ShoppingLiveViewerSdkConfigsManager) {
                refreshPushChannelSettingIfNeeded(context)
                if (needToShowNaverAppNotificationSettingDialog(context)) {
                    // 앱 푸시 설정이 필요하면 먼저 보여준다
                    postShowAlarmDialog()
                }
            }
        }
        // The coupon-modal path posts no ALARM_ON_COMPLETE alert or snackbar.
        if (!isFromCouponModal) {
            postAlarmAlert(
                alarmType = ShoppingLiveViewerAlarmType.ALARM_ON_COMPLETE,
                snackBarInfo = ShoppingLiveViewerSnackBarInfo.makeAlarmOnInfo(
                    channelName,
                ),
            )
        }
        // From the coupon modal, the local status is set only when the subscribed channel is the
        // current broadcast. For example, smartNotificationId=7 with broadcastId=7 sets it on, but
        // with broadcastId=9 it is left as is.
        if (isFromCouponModal.not() || smartNotificationId == broadcastId) {
            updateAlarmStatus(true)
        }

        showAlarmAlert(isFromCouponModal)
    }

    fun onClickAlarmOnOk(spAccepted: Boolean, npAccepted: Boolean, isFromCouponModal: Boolean) {
        // The coupon modal subscribes the smartNotificationId channel; otherwise the current
        // broadcastId is used.
        val channelId = when (isFromCouponModal) {
            true -> smartNotificationId
            false -> broadcastId
        }
        val applicationContext = ShoppingLiveViewerSdkManager.getApplicationContext()
        val deviceToken = ShoppingLiveViewerSdkConfigsManager.getShoppingLiveViewerNaverDeviceTokenCreate(applicationContext)
        // With no device token, an empty JSON object is sent as the body.
        val requestBody = (deviceToken ?: JsonObject()).toRequestBody()
        val bid = shortClipId
        val sid = currentShortClipId()
        val invalidParameterLog =
            "channelId=$channelId, broadcastId=$bid, shortClipId=$sid smartNotificationAccepted=$spAccepted, nightPushAccepted=$npAccepted, requestBody=${requestBody?.bodyToString()}"
        val viewerInfo = requestInfo.viewerInfoString

        // && binds tighter than ||: this rejects a missing or zero channel, or a case where both
        // ids are missing. For example, shortClipId=null with currentShortClipId()=42 passes.
        if (channelId == null || channelId == 0L ||
            (shortClipId == null || shortClipId == 0L) && currentShortClipId() == 0L
        ) {
            ShoppingLiveViewerLogger.e(
                TAG,
                "$TAG > requestAlarmOn() > invalid Parameter, $invalidParameterLog > $viewerInfo",
            )
            showSnackBar(ShoppingLiveViewerSnackBarInfo.makeTemporaryErrorInfo())
            return
        }

        Logger.debugLog(TAG, "API 요청 - $TAG > requestAlarmOn() > $invalidParameterLog > $viewerInfo")

        // On success, all follow-up work happens in onAlarmOnSucceeded. On failure, an API-error
        // snackbar is shown and the status is unchanged.
        alertScope.requestApiWithFlow(
            action = {
                updateAlarmSubscription(
                    channelId = channelId,
                    broadcastId = shortClipId,
                    shortClipId = currentShortClipId(),
                    nightPushAccepted = npAccepted,
                    smartNotificationAccepted = spAccepted,
                    requestBody = requestBody,
                )
            },
            onSuccess = {
                // onSuccess 로그에서 응답 데이터는 Unit 타입으로 할일이 없어서 출력하지 않음
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : v1/channels/{channelId}/subscribe - $TAG > requestAlarmOn() > " +
                        "(1) 요청데이터 : $invalidParameterLog",
                )
                onAlarmOnSucceeded(isFromCouponModal)
            },
            onFailure = { error ->
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "API 응답(실패) : v1/channels/{channelId}/subscribe - $TAG > requestAlarmOn() > " +
                        "(1) 요청데이터 : $invalidParameterLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    error.throwable,
                )
                showSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo())
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.d(
                    TAG,
                    "API 응답(취소) : v1/channels/{channelId}/subscribe - $TAG > requestAlarmOn() > " +
                        "(1) 요청데이터 : $invalidParameterLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                )
            },)
    }

    /**
     * Always works on the current broadcastId channel, with no coupon-modal variant.
     */
    fun onClickAlarmOffOk() {
        val channelId = broadcastId
        val bid = shortClipId
        val sid = currentShortClipId()
        val invalidParameterLog = "channelId=$channelId, broadcastId=$bid, shortClipId=$sid"
        val viewerInfo = requestInfo.viewerInfoString

        // Same parameter guard as in onClickAlarmOnOk; a rejected call shows the temporary-error
        // snackbar.
        if (channelId == null || channelId == 0L ||
            (shortClipId == null || shortClipId == 0L) && currentShortClipId() == 0L
        ) {
            Logger.debugLog(
                TAG,
                "$TAG > requestAlarmOff() > invalid Parameter, $invalidParameterLog > $viewerInfo",
            )
            showSnackBar(ShoppingLiveViewerSnackBarInfo.makeTemporaryErrorInfo())
            return
        }

        Logger.debugLog(TAG, "API 요청 - $TAG > requestAlarmOff() > $invalidParameterLog > $viewerInfo")

        // On success, the off-complete alert is posted first, then the status is set to false,
        // then updateAlarmOffViaDialogEvent runs. On failure, only a snackbar and a log are
        // produced.
        alertScope.requestApiWithFlow(
            action = {
                cancelAlarmSubscription(
                    channelId = channelId,
                    broadcastId = shortClipId,
                    shortClipId = currentShortClipId(),
                )
            },
            onSuccess = {
                // onSuccess 로그에서 응답 데이터는 Unit 타입으로 할일이 없어서 출력하지 않음
                ShoppingLiveViewerLogger.reportDebug(
                    TAG,
                    "API 응답(성공) : v1/channels/{channelId}/unsubscribe - $TAG > requestAlarmOff() > " +
                        "(1) 요청데이터 : $invalidParameterLog",
                )
                postAlarmAlert(
                    alarmType = ShoppingLiveViewerAlarmType.ALARM_OFF_COMPLETE,
                    snackBarInfo = ShoppingLiveViewerSnackBarInfo.makeAlarmOffInfo(
                        channelName,
                    ),
                )
                updateAlarmStatus(false)
                updateAlarmOffViaDialogEvent()
            },
            onFailure = { error ->
                showSnackBar(ShoppingLiveViewerSnackBarInfo.makeApiErrorInfo())
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "API 응답(실패) : v1/channels/{channelId}/unsubscribe - $TAG > requestAlarmOff() > " +
                        "(1) 요청데이터 : $invalidParameterLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                    error.throwable,
                )
            },
            onCancel = { error ->
                ShoppingLiveViewerLogger.d(
                    TAG,
                    "API 응답(취소) : v1/channels/{channelId}/unsubscribe - $TAG > requestAlarmOff() > " +
                        "(1) 요청데이터 : $invalidParameterLog " +
                        "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
                )
            },)
    }

    fun onClickAlarmButton(areaPosition: IntArray) {
        // When the channel profile is hidden, the click is ignored: no log is sent and no dialog
        // opens.
        if (ShoppingLiveViewerSdkUiConfigsManager.isChannelProfileShow().not()) return
        // The logged event shows what the click would do: UNSUB when nightPushAccepted.isTrue
        // holds, otherwise SUB.
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            if (nightPushAccepted.isTrue) {
                // On
                ShoppingLiveViewerNlogClickEvent.VW_REACT_UNSUB
            } else {
                // Off
                ShoppingLiveViewerNlogClickEvent.VW_REACT_SUB
            },
            areaPosition = areaPosition,
        )

        showAlarmDialog(false) // [false] 우측알람 진입
    }

    companion object {
        private val TAG = ShoppingLiveViewerAlarmViewModelHelper::class.java.simpleName

        const val DELAY_MILLIS: Long = 1000
    }
}
