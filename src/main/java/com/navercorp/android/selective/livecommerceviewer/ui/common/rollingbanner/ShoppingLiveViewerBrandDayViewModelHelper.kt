/*
 * Builds and opens the brand-day banner for a view model that implements Listener. SDK config
 * settings decide whether the banner is added at all and whether its link opens in a modal or a
 * regular web view.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRollingBannerType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebViewRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.ui.common.modalwebview.ShoppingLiveViewerModalWebViewRequestInfo

internal class ShoppingLiveViewerBrandDayViewModelHelper(
    private val listener: Listener,
) {

    fun openBrandDayUrl(url: String?) {
        // A null, empty or whitespace-only URL opens nothing.
        if (url.isNullOrBlank()) return

        when {
            // External viewers get the modal web view and every other viewer gets the regular one.
            // Both receive only the URL.
            ShoppingLiveViewerSdkConfigsManager.isExternalViewer() -> {
                listener.openModalWebView(
                    ShoppingLiveViewerModalWebViewRequestInfo(
                        url = url
                    )
                )
            }
            else -> listener.openWebView(
                ShoppingLiveViewerWebViewRequestInfo(
                    url = url
                )
            )
        }
    }

    /**
     * 브랜드 데이 배너를 추가하는 함수
     */
    fun addBrandDayBanner(
        bannerList: MutableList<ShoppingLiveViewerRollingBannerType>,
        liveInfoResultValue: ShoppingLiveViewerLiveInfoResult?,
    ) {
        // This SDK config check runs first, so the listener is not asked when it returns true.
        if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) return
        if (!listener.isBrandDayEnabled()) return

        // A null live info result gives a null URL. The banner is still added, with its subtitle
        // hidden, as it also is for a blank URL such as "".
        val brandDayUrl = liveInfoResultValue?.brandDayUrl
        val banner =ShoppingLiveViewerRollingBannerType.BrandDay(
            isSubTitleVisible = brandDayUrl.isNullOrBlank().not(),
            linkUrl = brandDayUrl
        )

        // The banner is appended to the caller's list, so its position depends on what the caller
        // added before.
        bannerList.add(banner)
    }

    interface Listener {
        fun isBrandDayEnabled(): Boolean

        fun openWebView(value: ShoppingLiveViewerWebViewRequestInfo)

        fun openModalWebView(value: ShoppingLiveViewerModalWebViewRequestInfo)
    }
}
