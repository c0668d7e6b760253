/*
 * Defines the actions that the alarm alert view can ask for: dismissing or closing it, submitting
 * the smart and night push consents together with whether the alert came from the coupon modal,
 * opening a web view, modal web view or URL, and showing a snack bar.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.alarm

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

/**
 * 알림 얼럿 뷰 ViewModel Helper
 */
internal interface IShoppingLiveViewerAlarmAlertViewViewModelHelper {

    fun dismiss()

    /**
     * 모달 웹뷰 오픈
     */
    fun openModalWebView(modalWebViewRequestInfo: ShoppingLiveViewerModalWebViewRequestInfo)

    fun updateAlarmSettings(
        smartNotificationAccepted: Boolean,
        nightPushAccepted: Boolean,
        isFromCouponModal: Boolean
    )

    fun openWebView(webViewRequestInfo: ShoppingLiveViewerWebViewRequestInfo)

    fun showSnackBar(snackBarInfo: ShoppingLiveViewerSnackBarInfo)

    fun onCloseClicked()

    fun openUrl(url: String)
}
