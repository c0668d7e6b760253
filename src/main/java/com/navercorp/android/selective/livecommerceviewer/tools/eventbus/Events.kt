/*
 * Event types carried through EventBus, which subscribers tell apart by class. Most have no
 * fields, so any instance signals the same thing. The rest carry a notice, a modal web view
 * request, a URL or a JSON string.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.eventbus

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShowExternalNoticeInfo
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

object Events {
    class ShowExternalNotice(val showExternalNoticeInfo : ShowExternalNoticeInfo)

    class ShowModalWebView(val modalWebViewRequestInfo: ShoppingLiveViewerModalWebViewRequestInfo)

    class FinishWebView

    class FinishShoppingLiveViewer

    class ChangeLive(val url : String)

    class WebModalData(val jsonString : String)

    class Logout()

    class Login()

    class PausePip

    class ShowPip

    class ShoppingLiveLikeLottieEvent
}
