/*
 * Decides, for each incoming triple, whether a coupon banner is emitted or null. The triple holds
 * a coupon list result and two flags. The checks run in order: the disabled flag first, then the
 * viewer status, then a per-viewer-type "shown" record in preferences. A banner is built from the
 * channel nickname and the first live issuable coupon only if all three checks pass. When that
 * banner is valid, its viewer type is marked done in preferences and helper.isBannerEnabled is
 * set, and both happen before the banner is emitted.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.coupon

import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponBannerInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager

import kotlinx.coroutines.flow.FlowCollector

// ShoppingLiveViewerCouponViewModelHelperInitShowCouponBannerMap2Collector.kt:
// Collector implementation for init function,
// for initializing ShoppingLiveViewerCouponBannerInfo.
internal class ShoppingLiveViewerCouponViewModelHelperInitShowCouponBannerMap2Collector(
    private val delegate: FlowCollector<ShoppingLiveViewerCouponBannerInfo?>,
    private val helper: ShoppingLiveViewerCouponViewModelHelper
) : FlowCollector<Triple<ShoppingLiveViewerCouponListResult, Boolean, Boolean>> {
    override suspend fun emit(value: Triple<ShoppingLiveViewerCouponListResult, Boolean, Boolean>) {
        // The components are positional: the coupon list, then isDisabled, then
        // isCouponEnableViewerStatus. Swapping the two Booleans upstream would silently invert
        // these checks.
        val (couponListResult, isDisabled, isCouponEnableViewerStatus) = value

        val viewerPreferenceManager = ShoppingLiveViewerPreferenceManager

        Logger.debugLog(
            helper.channelName,
            "${helper.channelId} : " +
                    "\nisDisabled = $isDisabled" +
                    "\nisCouponEnableViewerStatus.not = ${!isCouponEnableViewerStatus}" +
                    "\nisDailyCouponBannerShown " +
                    viewerPreferenceManager.isViewerTypeShown(helper.viewerType)
        )

        val couponBannerInfo = when {
            isDisabled -> null
            isCouponEnableViewerStatus.not() -> null
            viewerPreferenceManager.isViewerTypeShown(helper.viewerType) -> null
            else -> couponListResult.run r@{
                // Returning null from the labelled run makes the whole else branch null. A missing
                // nickname or a missing live issuable coupon therefore emits null without touching
                // preferences.
                val channelName = channelNickname ?: return@r null
                val coupon: ShoppingLiveViewerCouponResult = firstLiveIssuableCoupon ?: return@r null
                // An invalid banner is still built and logged, but takeIf drops it. It then emits
                // null and leaves both the preference and isBannerEnabled unchanged.
                ShoppingLiveViewerCouponBannerInfo(
                    channelName,
                    coupon,
                    helper.viewerType
                ).also {
                    Logger.debugLog(
                        helper.channelName,
                        "${helper.channelId} : " + "it.isValid.not() = ${it.isValid.not()}",
                    )

                    // 쿠폰 배너를 보여주기 직전에 배너 표시를 여부를 저장한다.
                    if (it.isValid) {
                        viewerPreferenceManager.setViewerTypeDone(
                            helper.viewerType
                        ).also {
                            helper.isBannerEnabled = true
                        }
                    }
                }.takeIf { it.isValid }
            }
        }

        delegate.emit(couponBannerInfo)
    }
}
