/*
 * Handles a tap on the viewer's service logo by sending a click log and then deciding whether to
 * pass the logo URL to the UI config callback, open it through the listener, or both.
 * External-service viewers always get the callback, even with a blank URL, and nothing is opened;
 * other viewers get the callback only when the config asks for it, and a non-blank URL then opens
 * in PiP or in a web view through the listener the owner supplies.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient

class ShoppingLiveViewerServiceLogoHelper(val listener: IShoppingLiveViewerServiceLogoListener) {
    interface IShoppingLiveViewerServiceLogoListener {
        fun openInPip(value: ShoppingLiveViewerWebViewRequestInfo)
        fun openInWebView(value: ShoppingLiveViewerWebViewRequestInfo)
    }

    /**
     * areaPosition is passed unchanged to the click log.
     */
    fun onLogoClicked(areaPosition: IntArray) {
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(
            ShoppingLiveViewerNlogClickEvent.VW_BASIC_LOGO,
            areaPosition,
            isNeedToSendSti = true,
        )
        val serviceLogoUrl = ShoppingLiveViewerSdkConfigsManager.getServiceLogoUrl()
        val isExternalServiceType = ShoppingLiveViewerSdkConfigsManager.isExternalServicedSolutionViewer()
        if (isExternalServiceType) {
            // for thirdparty service, no matter the serviceLogoUrl is blank we would send the event out.
            ShoppingLiveViewerSdkUiConfigsManager.onServiceLogoClicked(serviceLogoUrl)
            return
        }
        // This callback runs before the blank check, so it fires even when there is no URL to
        // open.
        if (ShoppingLiveViewerSdkUiConfigsManager.needToOnClickServiceLogoCallback()) {
            ShoppingLiveViewerSdkUiConfigsManager.onServiceLogoClicked(serviceLogoUrl)
        }
        if (serviceLogoUrl.isNullOrBlank()) {
            return
        }
        // For example, a non-external viewer with a non-blank URL and PiP enabled gets openInPip;
        // with PiP disabled the same URL goes to openInWebView.
        val pipEnable = ShoppingLiveViewerSdkUiConfigsManager.isPipEnable()
        if (pipEnable) {
            this.listener.openInPip(ShoppingLiveViewerWebViewRequestInfo(serviceLogoUrl))
        } else {
            this.listener.openInWebView(ShoppingLiveViewerWebViewRequestInfo(serviceLogoUrl))
        }
    }
}
