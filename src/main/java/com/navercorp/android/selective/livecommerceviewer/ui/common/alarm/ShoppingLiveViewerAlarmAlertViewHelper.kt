package com.navercorp.android.selective.livecommerceviewer.ui.common.alarm

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmAlertInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType.ALARM_OFF_FROM_PROFILE
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType.ALARM_ON_FROM_COUPON_MODAL
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerAlarmType.ALARM_ON_FROM_PROFILE
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerLoginManager
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.dialog.common.ShoppingLiveViewerCommonDialogHelper
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.core.ShoppingLiveViewerView

/**
 * 알림 설정 팝업 UI 표시를 담당하는 헬퍼 클래스
 * ViewModel의 상태를 받아 UI 컴포넌트(다이얼로그, 스낵바)에 실제 표시하는 역할
 * 
 * UI 렌더링, 사용자 상호작용 처리, 스낵바, 다이얼로그 표시 담당
 */
internal class ShoppingLiveViewerAlarmAlertViewHelper(
    private val fragmentHelper: ShoppingLiveViewerView.FragmentHelper,
    private val alarmAlertViewViewModelHelper: IShoppingLiveViewerAlarmAlertViewViewModelHelper,
) : IShoppingLiveViewerAlarmAlertViewViewModelHelper by alarmAlertViewViewModelHelper {
    
    /**
     * 알림 설정 상태에 따라 적절한 다이얼로그 표시
     * ViewModel의 상태 변화에 따라 UI를 업데이트하는 핵심 메서드
     * 
     * @param info 처리할 알림 설정 정보
     */
    fun handleAlarmInfo(info: ShoppingLiveViewerAlarmAlertInfo) {
        // Types not listed here fall to the else branch and are ignored.
        when (info.alarmType) {
            // 알림 ON 관련 다이얼로그 표시
            ShoppingLiveViewerAlarmType.ALARM_ON_FROM_PROFILE,
            ShoppingLiveViewerAlarmType.ALARM_ON_FROM_COUPON_MODAL,
            ShoppingLiveViewerAlarmType.ALARM_ON_FROM_LEFT_DRAWER -> {
                showAlarmOnDialog(info)
            }
            
            // 알림 ON 완료 스낵바 표시
            ShoppingLiveViewerAlarmType.ALARM_ON_COMPLETE -> {
                // A completion state without snackBarInfo shows nothing.
                val snackBarInfo = info.snackBarInfo ?: return
                showSnackBar(snackBarInfo)
            }
            
            // 알림 OFF 관련 다이얼로그 표시
            ShoppingLiveViewerAlarmType.ALARM_OFF_FROM_PROFILE,
            ShoppingLiveViewerAlarmType.ALARM_OFF_FROM_LEFT_DRAWER -> {
                showAlarmOffDialog(info)
            }
            
            // 알림 OFF 완료 스낵바 표시
            ShoppingLiveViewerAlarmType.ALARM_OFF_COMPLETE -> {
                val snackBarInfo = info.snackBarInfo ?: return
                showSnackBar(snackBarInfo)
            }
            
            // 기타 처리되지 않는 상태들
            else -> return
        }
    }

    /**
     * 프래그먼트 매니저 접근
     * 다이얼로그 표시를 위해 필요한 FragmentManager 제공
     */
    fun getFragmentManager(): FragmentManager? {
        return fragmentHelper.fragmentManager()
    }

    /**
     * 컨텍스트 접근
     * 다이얼로그 생성을 위해 필요한 Context 제공
     */
    fun getContext(): Context? {
        return fragmentHelper.getContext()
    }

    /**
     * 채널 클릭 처리
     * 판매자 프로필 클릭 시 웹뷰 또는 모달 웹뷰 표시
     * 
     * @param broadcasterEndUrl 채널 URL
     * @param alarmType 알림 타입 (프로필에서 클릭했는지 구분용)
     */
    private fun onClickAlarmDialogChannel(broadcasterEndUrl: String?, alarmType: ShoppingLiveViewerAlarmType) {
        // 프로필에서 클릭한 경우만 처리
        val isFromProfile = when (alarmType) {
            ALARM_ON_FROM_PROFILE,
            ALARM_OFF_FROM_PROFILE,
            -> true
            else -> false
        }
        
        // NLog 이벤트 전송 - 채널 클릭
        ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
            nlogClickEvent = ShoppingLiveViewerNlogClickEvent.alarmOnChannelEvent(alarmType == ALARM_ON_FROM_COUPON_MODAL)
        )
        
        // The click is logged before this check, so taps from the coupon modal or the left drawer
        // are still recorded but open nothing.
        if (!isFromProfile) return
        
        // 좌측 콘텐츠 레이어 사용 여부에 따른 분기
        if (ShoppingLiveViewerSdkUiConfigsManager.isContentLayerLeftEnable()) {
            // With the left content layer enabled, the dialog is only closed, and the URL is never
            // checked on this path.
            onCloseClicked()
        } else {
            // URL 유효성 검사 후 웹뷰 표시
            if (broadcasterEndUrl.isNullOrBlank()) {
                // A null or blank URL opens nothing. It is only logged, with the value quoted so
                // that blank strings stay visible.
                ShoppingLiveViewerLogger.logError(TAG, "$TAG > onClickAlarmDialogChannel() > url:\"$broadcasterEndUrl\"")
                return
            }
            
            // The config chooses between the in-app web view and the modal web view. Both receive
            // the same URL.
            if (ShoppingLiveViewerSdkUiConfigsManager.needToShowWebViewWithPipOnClickChannelProfile()) {
                // 웹뷰로 표시 (내장 브라우저)
                openWebView(ShoppingLiveViewerWebViewRequestInfo(broadcasterEndUrl))
            } else {
                // 모달 다이얼로그로 웹뷰 표시
                openModalWebView(
                    ShoppingLiveViewerModalWebViewRequestInfo(
                    url = broadcasterEndUrl,
                    )
                )
            }
        }
    }

    /**
     * 알림 ON 다이얼로그 표시
     * 스마트 알람과 야간 푸시 설정을 선택할 수 있는 다이얼로그
     * 
     * @param info 알림 설정 정보
     */
    private fun showAlarmOnDialog(info: ShoppingLiveViewerAlarmAlertInfo) {
        // 쿠폰 모달에서 온 요청인지 구분
        val isCouponModal = info.alarmType == ShoppingLiveViewerAlarmType.ALARM_ON_FROM_COUPON_MODAL
        // 프로필에서 온 요청인지 구분
        val isProfile = info.alarmType == ShoppingLiveViewerAlarmType.ALARM_ON_FROM_PROFILE
        
        val context = getContext() ?: return
        // Night-time push is offered only from the coupon modal, and the profile and channel row
        // appear only for ALARM_ON_FROM_PROFILE. A missing profile URL or nickname becomes an
        // empty string here, while the OFF dialog receives the nullable values as they are.
        val dialog = ShoppingLiveViewerCommonDialogHelper.makeAlarmOnDialog(
            context = context,
            channelImageUrl = info.profileUrl ?: "",
            channelName = info.nickname ?: "",
            isDownloadCoupon = isCouponModal,
            smartStore = info.isSmartStore,
            onClickChannel = { onClickAlarmDialogChannel(info.broadcasterEndUrl, info.alarmType) },
            onClickNegative = {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    nlogClickEvent = ShoppingLiveViewerNlogClickEvent.alarmOnCancelEvent(isCouponModal)
                )
            },
            onClickPositive = { isNightTimeAccepted, isSmartStoreAccepted ->
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    nlogClickEvent = ShoppingLiveViewerNlogClickEvent.alarmOnConfirmEvent(isCouponModal)
                )
                
                // 네이버 로그인이 필요한 경우 로그인 진행
                if (startNaverLoginIfNeed()) return@makeAlarmOnDialog
                
                updateAlarmSettings(
                    smartNotificationAccepted = isSmartStoreAccepted,
                    nightPushAccepted = isNightTimeAccepted,
                    isFromCouponModal = isCouponModal,
                )
            },
            onClickOptionItem = { isChecked, index ->
                // 첫 번째 옵션 클릭 시 NLog 전송
                if (index == 0) {
                    // Only the option at index 0 is logged, with its new checked state. Other
                    // options change nothing here.
                    ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                        nlogClickEvent = ShoppingLiveViewerNlogClickEvent.alarmOnOptionEvent(isChecked, isCouponModal)
                    )
                }
            },
            isDismissDialog = isProfile,
            isChannelRightArrowVisible = isProfile
        )
        // The dialog is already built here; without a fragment manager it is dropped unshown, and
        // nothing is reported.
        val fragmentManager = getFragmentManager() ?: return
        dialog.show(fragmentManager)
    }

    /**
     * 알림 OFF 다이얼로그 표시
     * 피드 수신 설정을 중단할 수 있는 확인 다이얼로그
     * 
     * @param info 알림 설정 정보
     */
    private fun showAlarmOffDialog(info: ShoppingLiveViewerAlarmAlertInfo) {
        // 프로필에서 온 요청인지 구분
        val isProfile = info.alarmType == ALARM_OFF_FROM_PROFILE
        
        // Without a context, the OFF request is skipped silently.
        val context = getContext() ?: return
        val dialog = ShoppingLiveViewerCommonDialogHelper.makeAlarmOffDialog(
            context = context,
            channelImageUrl = info.profileUrl,
            channelName = info.nickname,
            onClickChannel = { onClickAlarmDialogChannel(info.broadcasterEndUrl, info.alarmType) },
            onNegativeClickListener = {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    nlogClickEvent = ShoppingLiveViewerNlogClickEvent.SUB_ALERT_RECD_FEED_CANCEL
                )
            },
            onPositiveClickListener = {
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    nlogClickEvent = ShoppingLiveViewerNlogClickEvent.SUB_ALERT_UNFEED
                )
                dismiss()
            },
            isDismissDialog = isProfile,
            isChannelRightArrowVisible = isProfile
        )
        val fragmentManager = getFragmentManager() ?: return
        dialog.show(fragmentManager)
    }

    /**
     * A true result makes the positive handler return early, so that click does not save the alarm
     * settings.
     */
    private fun startNaverLoginIfNeed(): Boolean {
        return ShoppingLiveViewerLoginManager.startNaverCookieLoginIfNeeded {
            openUrl(ResourceUtils.getStringResource(R.string.u6))
        }
    }

    /**
     * 알림 설정 업데이트
     * ViewModel의 알림 설정 업데이트 메서드를 호출
     */
    override fun updateAlarmSettings(
        smartNotificationAccepted: Boolean,
        nightPushAccepted: Boolean,
        isFromCouponModal: Boolean,
    ) {
        // This forwards to the same object the interface is delegated to, so the choices from the
        // ON dialog reach the ViewModel side.
        alarmAlertViewViewModelHelper.updateAlarmSettings(
            smartNotificationAccepted = smartNotificationAccepted,
            nightPushAccepted = nightPushAccepted,
            isFromCouponModal = isFromCouponModal,
        )
    }

    companion object {
        /**
         * This tag prefixes the error log written for an unusable channel URL.
         */
        private val TAG = ShoppingLiveViewerAlarmAlertViewHelper::class.java.simpleName
    }
}
