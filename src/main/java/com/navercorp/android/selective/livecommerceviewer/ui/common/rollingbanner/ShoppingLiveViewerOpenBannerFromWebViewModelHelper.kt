/*
 * Routes a benefit-banner action reported by web content to the helper that owns that kind of
 * banner. openRollingBanner reads the type and url of result.benefitBanner and calls one method on
 * one of the four helpers passed to the constructor. It keeps no state of its own.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.rollingbanner

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebBenefitType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger

internal class ShoppingLiveViewerOpenBannerFromWebViewModelHelper(
    private val tag: String,

    private val customBannerViewModelHelper: ShoppingLiveViewerCustomBannerViewModelHelper,
    private val brandDayViewModelHelper: ShoppingLiveViewerBrandDayViewModelHelper,
    private val loungeViewModelHelper: ShoppingLiveViewerLoungeViewModelHelper,
    private val cardBenefitViewModelHelper: ShoppingLiveViewerCardBenefitViewModelHelper,
) {
    /**
     * Returns silently when benefitBanner or its type is null. The url is not checked here, so
     * each helper handles a null url itself. For example, PAY_LINK with a blank url reaches
     * cardBenefitViewModelHelper.openUrl, which ignores it.
     */
    internal fun openRollingBanner(result: ShoppingLiveViewerWebDataResult) {
        val benefitBanner = result.benefitBanner ?: return
        val type = benefitBanner.type ?: return
        val url = benefitBanner.url
        Logger.debugLog(tag, "$tag > openRollingBannerFromWeb() > type:$type")

        // Both custom banner types share one branch, and any type not listed falls to the empty
        // else.
        when (type) {
            ShoppingLiveViewerWebBenefitType.CUSTOM_IMAGE,
            ShoppingLiveViewerWebBenefitType.CUSTOM_TEMPLATE -> {
                customBannerViewModelHelper.openLinkUrl(url)
            }
            ShoppingLiveViewerWebBenefitType.BRANDDAY_LINK -> {
                brandDayViewModelHelper.openBrandDayUrl(url)
            }
            ShoppingLiveViewerWebBenefitType.LOUNGE_JOIN -> {
                // The url is unused here; joining only asks the lounge helper to show its register
                // dialog if needed.
                loungeViewModelHelper.showRegisterDialogIfNeeded()
            }
            ShoppingLiveViewerWebBenefitType.LOUNGE_MEMBER -> {
                loungeViewModelHelper.openUrl(url)
            }
            ShoppingLiveViewerWebBenefitType.PAY_LINK -> {
                cardBenefitViewModelHelper.openUrl(url)
            }
            else -> {}
        }
    }
}
