package com.navercorp.android.selective.livecommerceviewer.ui.common.alarm

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

import okhttp3.RequestBody

/**
 * 알림 ViewModel Helper
 */
internal interface IShoppingLiveViewerAlarmViewModelHelper {

    /**
     * 알림 설정 여부
     */
    val isAlarmEnabled: Boolean

    /**
     * 야간 알림 동의 여부
     */
    var nightPushAccepted: Boolean?

    /**
     * 스마트 알림 ID
     */
    val smartNotificationId: Long?

    /**
     * 라이브 ID
     */
    val broadcastId: Long?

    val shortClipId: Long?
        get() = null

    /**
     * Carries Unit, so the events have no payload.
     */
    val channelEvents: SharedFlow<Unit>

    /**
     * Nullable; callers must handle a missing channel name.
     */
    val channelName: String?

    val alertScope: CoroutineScope

    /**
     * 뷰모델 내부 코루틴 관리 스코프
     */
    val viewModelScope: CoroutineScope

    /**
     * 요청 정보 제공
     */
    val requestInfo: ShoppingLiveViewerRequestInfo

    /**
     * 알림 설정 갱신 요청
     *
     * @param channelId Channel ID
     * @param broadcastId 라이브 ID
     * @param nightPushAccepted 야간 알림 동의 여부
     * @param smartNotificationAccepted 스마트 알림 동의 여부
     */
    suspend fun updateAlarmSubscription(
        channelId: Long,
        broadcastId: Long?,
        shortClipId: Long?,
        nightPushAccepted: Boolean,
        smartNotificationAccepted: Boolean,
        requestBody: RequestBody?,
    ): Flow<Unit>

    /**
     * 채널 구독 요청
     *
     * @param channelId Channel ID
     */
    suspend fun subscribeChannel(channelId: Long): Flow<ShoppingLiveViewerSubscribeResult>

    /**
     * 알림 해제 요청
     *
     * @param channelId Channel ID
     * @param broadcastId 라이브 ID
     */
    suspend fun cancelAlarmSubscription(
        channelId: Long,
        broadcastId: Long?,
        shortClipId: Long?,
    ): Flow<Unit>

    /**
     * Alert View 활성화
     */
    fun showAlarmAlert(isFromCouponModal: Boolean)

    /**
     * May return null, in which case callers have no alert info to show.
     */
    fun getAlarmAlertInfo(isFromLeftDrawer: Boolean): ShoppingLiveViewerAlarmAlertInfo?

    /**
     * 알림 해제 완료 후 데이터 스토어 갱신 (the counterpart of showAlarmAlert's alarm-on update)
     */
    fun updateAlarmOffViaDialogEvent()

    /**
     * Same signature as the one in the alert view helper, so an implementation can forward the
     * call directly.
     */
    fun openWebView(webViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo)

    /**
     * Same signature as the one in the alert view helper.
     */
    fun showSnackBar(snackBarInfo: ShoppingLiveViewerSnackBarInfo)

    /**
     * 모달 웹뷰 오픈
     */
    fun openModalWebView(modalWebViewRequestInfo: ShoppingLiveViewerModalWebViewRequestInfo)
}
