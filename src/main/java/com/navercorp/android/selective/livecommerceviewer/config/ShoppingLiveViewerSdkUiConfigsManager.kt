/*
 * Holds one SDK UI configuration object, set through init, and exposes it to the viewer as flags,
 * resource ids, sizes and event callbacks. Each read falls back to a built-in default or to false
 * when no config is set. Many flags also consult ShoppingLiveViewerSdkConfigsManager: its
 * feature-off switches and its external-viewer and product-expose checks can force a result before
 * the config is read. Its request info supplies the short-clip flag that selects the swipe
 * settings. Event methods forward to the config's listener, and setCustomConfigResult also updates
 * the URL maker's header value.
 */
package com.navercorp.android.selective.livecommerceviewer.config

import android.graphics.Rect
import android.view.View
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerPagerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer
import java.util.Date

object ShoppingLiveViewerSdkUiConfigsManager {

    private val TAG = ShoppingLiveViewerSdkUiConfigsManager::class.java.simpleName

    /**
     * Null until init runs, and init can set it back to null. Every getter below treats null as
     * "use the default", so reads before init return fallback values instead of failing.
     */
    var uiConfigs: ShoppingLiveViewerSdkUiConfigs? = null
        private set

    /**
     * The config's builder gets channelName. When there is no config, or it returns null, a snack
     * bar is built from a built-in string resource, titled with the current date formatted by a
     * resource pattern.
     */
    fun getAlarmOffSnackBarInfo(channelName: String? = null): ShoppingLiveViewerSnackBarInfo {
        return uiConfigs?.getAlarmOffSnackBarInfo(channelName) ?: ShoppingLiveViewerSnackBarInfo(
            message = ResourceUtils.getStringResource(R.string.Hb),
            title = ShoppingLiveViewerDateUtil.formatDateWithResourcePattern(Date())
        )
    }

    /**
     * Same fallback as the alarm-off case, with a different built-in message resource.
     */
    fun getAlarmOnSnackBarInfo(channelName: String? = null): ShoppingLiveViewerSnackBarInfo {
        return uiConfigs?.getAlarmOnSnackBarInfo(channelName) ?: ShoppingLiveViewerSnackBarInfo(
            message = ResourceUtils.getStringResource(R.string.Jb),
            title = ShoppingLiveViewerDateUtil.formatDateWithResourcePattern(Date())
        )
    }

    /**
     * This and the following properties are computed again on every read, so a later init is seen
     * at once. Each literal applies only when uiConfigs or its field is null.
     */
    val dialogBackgroundResId: Int
        get() = uiConfigs?.dialogBackgroundResId ?: R.drawable.qc

    val dialogCornerRadiusDp: Int
        get() = uiConfigs?.dialogCornerRadiusDp ?: 24

    val dialogHeaderLetterSpacing: Float
        get() = uiConfigs?.dialogHeaderLetterSpacing ?: -0.03F

    val dialogMultiOptionResId: Int
        get() = uiConfigs?.dialogMultiOptionResId ?: R.drawable.bc

    val enableTutorial: Boolean
        get() = uiConfigs?.enableTutorial ?: false

    /**
     * Has no default, so it is null whenever no config is set.
     */
    val firstCustomConfigResult: ShoppingLiveCustomConfigResult?
        get() = uiConfigs?.firstCustomConfigResult

    val hasNaverLogo: Boolean
        get() = uiConfigs?.hasNaverLogo ?: true

    val inAppPipPadding: Rect?
        get() = uiConfigs?.inAppPipPadding

    val optionSelectResId: Int
        get() = uiConfigs?.optionSelectResId ?: R.drawable.s4


    val snackBarMarginBottomDp: Int
        get() {
            return uiConfigs?.snackBarMarginBottomDp ?: 70
        }

    /**
     * The short-clip flag is read on each access, so one config can give different pager types for
     * short clips and other content. A missing request info counts as not a short clip. The sort
     * and referrer getters below follow the same rule.
     */
    val swipePagerType: String
        get() {
            val isShortClip = ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.isShortClip == true
            return uiConfigs?.getSwipePagerType(isShortClip) ?: ShoppingLiveViewerPagerRequestInfo.getPagerType()
        }

    val swipeReferrerType: String
        get() {
            val isShortClip = ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.isShortClip == true
            return uiConfigs?.getSwipeReferrerType(isShortClip) ?: ShoppingLiveViewerPagerRequestInfo.getReferrerType()
        }

    val swipeSortType: String
        get() {
            val isShortClip = ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.isShortClip == true
            return uiConfigs?.getSwipeSortType(isShortClip) ?: "LATEST"
        }

    val useDarkMode: Boolean
        get() = uiConfigs?.useDarkMode ?: false

    /**
     * The default is 2 dp converted to pixels on each read. A configured value is returned as
     * given, with no conversion here.
     */
    val viewerFragmentPagerMargin: Int
        get() = (uiConfigs?.viewerFragmentPagerMargin ?: 2.dpIntToPx())

    /**
     * The config's pair is used whole, and the two drawables replace it only when it is null.
     */
    val webModalNavigationIndicator: Pair<Int, Int>
        get() = (
                uiConfigs?.webModalNavigationIndicator
                    ?: Pair(R.drawable.Z5, R.drawable.Y5)
                )

    /**
     * In the external viewer, every passed view is hidden and the method returns true so callers
     * can skip further setup. It still returns true when no views are passed. Otherwise nothing
     * changes and it returns false.
     */
    fun hideViewsIfSolution(vararg viewList: View): Boolean {
        var hideViews = false
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            viewList.forEach { it.hide() }
            hideViews = true
        }
        return hideViews
    }

    fun init(uiConfigs: ShoppingLiveViewerSdkUiConfigs?) {
        this.uiConfigs = uiConfigs
    }

    /**
     * The cart defaults to shown. Only an external viewer that also exposes external products lets
     * the config decide, and then a missing config means hidden. Example: external but not
     * exposing gives true whatever the config says.
     */
    private fun isExternalViewerCartShow(): Boolean {
        with(ShoppingLiveViewerSdkConfigsManager) {
            var cartShow = true
            if (isExternalViewer() && isSolutionExternalProductExpose()) {
                cartShow = uiConfigs?.isCartShow() == true
            }
            return cartShow
        }
    }

    /**
     * A missing config gives null, and null == false is false, so a promotion layer is hidden on
     * this ground only when a config explicitly disables promotion events.
     */
    private fun isHidePromotionHeadsUpLayer(headsUpLayer: ShoppingLiveHeadsUpLayer): Boolean {
        return uiConfigs?.isPromotionEventEnable() == false && ShoppingLiveHeadsUpLayer.isPromotion(headsUpLayer)
    }

    /**
     * Outside the external viewer, the config must say true. Inside it, the private check above
     * decides, and that check defaults to shown.
     */
    fun isCartShow(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            true -> isExternalViewerCartShow()
            false -> {
                uiConfigs?.isCartShow() == true
            }
        }
    }

    /**
     * This and the plain flags below are true only when a config exists and its method returns
     * true. With no config they are all false.
     */
    fun isChannelProfileLinkShow(): Boolean {
        return uiConfigs?.isChannelProfileLinkShow() == true
    }

    fun isChannelProfileShow(): Boolean {
        return uiConfigs?.isChannelProfileShow() == true
    }

    fun isChatEnable(): Boolean {
        return uiConfigs?.isChatEnable() == true
    }

    fun isChatReportEnable(): Boolean {
        return uiConfigs?.isChatReportEnable() == true
    }

    fun isChatReportNeedToLogin(): Boolean {
        return uiConfigs?.isChatReportNeedToLogin() == true
    }

    fun isChatWriteNeedToLogin(): Boolean {
        return uiConfigs?.isChatWriteNeedToLogin() == true
    }

    fun isCommentEnable(): Boolean {
        return uiConfigs?.isCommentEnable() == true
    }


    /**
     * The feature-off switch wins over the config. If it is not on, the config decides, and no
     * config means disabled. The left, right, pip and swipe checks below work the same way.
     */
    fun isContentLayerCloseEnable(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isOffFeatureContentLayerClose()) {
            true -> false
            else -> {
                uiConfigs?.isContentLayerCloseEnable() == true
            }
        }
    }


    fun isContentLayerLeftEnable(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isOffFeatureContentLayerLeft()) {
            true -> false
            else -> {
                uiConfigs?.isContentLayerLeftEnable() == true
            }
        }
    }

    fun isContentLayerRightEnable(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isOffFeatureContentLayerRight()) {
            true -> false
            else -> {
                uiConfigs?.isContentLayerRightEnable() == true
            }
        }
    }

    fun isContentReportEnable(): Boolean {
        return uiConfigs?.isContentReportEnable() == true
    }

    fun isContentReportNeedToLogin(): Boolean {
        return uiConfigs?.isContentReportNeedToLogin() == true
    }

    /**
     * Exposing external products disables coupons whatever the config says. Otherwise the config's
     * nullable answer is passed through isTrue.
     */
    fun isCouponEnable(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            true -> false
            else -> {
                isTrue(uiConfigs?.isCouponEnable())
            }
        }
    }

    fun isDurationRewardEnable(): Boolean {
        return uiConfigs?.isDurationRewardEnable() == true
    }

    /**
     * Compares the pixel value from viewerFragmentPagerMargin. It is false only when the config
     * supplies 0 or the 2 dp default converts to 0 pixels.
     */
    fun isEnablePagerMargin(): Boolean {
        return viewerFragmentPagerMargin != 0
    }

    /**
     * Four conditions must all hold: external viewer, the config asks for login, external products
     * are exposed, and the user is not logged in. Because && short-circuits, the later checks run
     * only when the earlier ones pass.
     */
    fun isExternalProductDetailNeedToLogin(): Boolean {
        with(ShoppingLiveViewerSdkConfigsManager) {
            return isExternalViewer()
                    && uiConfigs?.isExternalProductDetailNeedToLogin() == true
                    && isSolutionExternalProductExpose()
                    && !isLoggedIn()
        }
    }

    fun isFirstCustomConfigResultUsing(): Boolean {
        return uiConfigs?.isFirstCustomConfigResultUsing() == true
    }

    /**
     * Matches the layer's exact runtime class against the config's hide list, so an entry for a
     * parent class does not hide a subclass. Promotion layers can also be hidden by the rule
     * above.
     */
    fun isHideHeadsUpLayer(headsUpLayer: ShoppingLiveHeadsUpLayer): Boolean {
        val isHideHeadsUp = uiConfigs?.headsUpLayerHideList?.contains(headsUpLayer::class.java) == true
        return (isHideHeadsUp || isHidePromotionHeadsUpLayer(headsUpLayer))
    }

    fun isLikeNeedToLogin(): Boolean {
        return uiConfigs?.isLikeNeedToLogin() == true
    }

    fun isLoungeEnable(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            true -> false
            else -> {
                isTrue(uiConfigs?.isLoungeEnable())
            }
        }
    }

    /**
     * Needs coupons enabled, plus either lounge enabled or current content that is not a lounge.
     * Example: coupons on and lounge off give true for non-lounge content and false for lounge
     * content.
     */
    fun isMaxDiscountEnable(): Boolean {
        return isCouponEnable() && (isLoungeEnable() || !ShoppingLiveViewerSdkConfigsManager.isLounge())
    }

    fun isPipEnable(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isOffFeaturePip()) {
            true -> false
            else -> {
                uiConfigs?.isPipEnable() == true
            }
        }
    }

    fun isProductDetailModalLandingEnable(): Boolean {
        return uiConfigs?.isProductDetailModalLandingEnable() == true
    }

    fun isPromotionBannerEnable(): Boolean {
        return uiConfigs?.isPromotionBannerEnable() == true
    }

    fun isPromotionCustomBannerEnable(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            true -> false
            else -> {
                isTrue(uiConfigs?.isPromotionCustomBannerEnable())
            }
        }
    }

    fun isPromotionEventEnable(): Boolean {
        return uiConfigs?.isPromotionEventEnable() == true
    }

    fun isRelativeContentsEnable(): Boolean {
        return uiConfigs?.isRelatedContentsEnable() == true
    }

    fun isReplayButtonShow(): Boolean {
        return uiConfigs?.isReplayButtonShow() == true
    }

    fun isShareEnable(): Boolean {
        return uiConfigs?.isShareEnable() == true
    }

    /**
     * Requires the external viewer as well as the config flag, so the watermark never shows in the
     * non-external viewer.
     */
    fun isSolutionWatermarkShow(): Boolean {
        return ShoppingLiveViewerSdkConfigsManager.isExternalViewer() && uiConfigs?.isSolutionWatermarkShow() == true
    }

    fun isSwipeEnable(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isOffFeatureSwipe()) {
            true -> false
            else -> {
                // The config can allow swiping for short clips and other content separately.
                val isShortClip = ShoppingLiveViewerSdkConfigsManager.viewerRequestInfo?.isShortClip == true
                uiConfigs?.isSwipeEnable(isShortClip) == true
            }
        }
    }

    /**
     * With no config, false is returned, so no callback is requested.
     */
    fun needToOnClickServiceLogoCallback(): Boolean {
        return uiConfigs?.needToOnClickServiceLogoCallback ?: false
    }

    /**
     * Outside the external viewer this is always true. Inside it, the config must set the flag to
     * true.
     */
    fun needToShowWebViewWithPipOnClickChannelProfile(): Boolean {
        return when (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            true -> uiConfigs?.needToShowWebViewWithPipOnClickChannelProfile == true
            else -> true
        }
    }

    /**
     * The event is dropped silently when there is no config or no listener.
     */
    fun onBridgeGoToButtonInWebClicked(broadcastId: Long, link: String) {
        uiConfigs?.shoppingLiveUiEventListener?.onBridgeGoToButtonInWebClicked(broadcastId, link)
    }

    fun onServiceAppWebViewOpenRequested(url: String) {
        ShoppingLiveViewerLogger.log(
            TAG, "ShoppingLiveViewerSdkUiConfigsManager > onServiceAppWebViewOpenRequested : " +
                "url(상품상세url)=$url, customConfigResult=${uiConfigs?.customConfigResult?.toJsonObject()}"
        )
        uiConfigs?.shoppingLiveUiEventListener?.onServiceAppWebViewOpenRequested(url)
    }

    /**
     * Always logs first. The return inside the inline let exits this whole method, so a null url
     * means the listener is never called.
     */
    fun onServiceLogoClicked(url: String?) {
        ShoppingLiveViewerLogger.log(
            TAG, "ShoppingLiveViewerSdkUiConfigsManager > onServiceLogoClicked : "
                    + "url=$url, customConfigResult=${uiConfigs?.customConfigResult?.toJsonObject()}"
        )
        uiConfigs?.shoppingLiveUiEventListener?.let {
            it.onServiceLogoClicked(url ?: return)
        }
    }

    /**
     * Only resets the config's own state. uiConfigs itself stays set.
     */
    internal fun reset() {
        uiConfigs?.reset()
    }


    /**
     * With no config the result is not stored. The header value is set after storing, so it
     * follows the modal-landing flag as it stands then. With no config that flag is false, so the
     * header value becomes "true".
     */
    fun setCustomConfigResult(customConfigResult: ShoppingLiveCustomConfigResult?) {
        uiConfigs?.setCustomConfigResult(customConfigResult)

        if (isProductDetailModalLandingEnable()) {
            ShoppingLiveViewerUrlMaker.hasHeaderValue = "false"
        } else {
            ShoppingLiveViewerUrlMaker.hasHeaderValue = "true"
        }
    }
}
