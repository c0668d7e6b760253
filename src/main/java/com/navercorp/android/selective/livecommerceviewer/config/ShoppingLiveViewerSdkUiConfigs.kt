/*
 * Holds the viewer's UI settings: fixed defaults that a subclass can override through the open
 * properties, plus the custom configuration result supplied at runtime. setCustomConfigResult
 * stores the latest result. For the first non-null result since construction or reset, it also
 * records that result as firstCustomConfigResult through a one-shot helper. The is and get queries
 * all read the latest result and fall back to false or null while none is set. reset restores the
 * empty state, so the next non-null result is captured as the first again.
 */
package com.navercorp.android.selective.livecommerceviewer.config

import android.graphics.Rect
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSnackBarInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveCustomConfigResult
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveUiEventListener
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveInvokeActionOnlyOneHelper
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveHeadsUpLayer
import java.util.Date

open class ShoppingLiveViewerSdkUiConfigs {
    private val TAG: String = ShoppingLiveViewerSdkUiConfigs::class.java.simpleName

    open val hasNaverLogo = true
    /**
     * Converted from 2 dp to pixels once, when the instance is constructed, not on each read.
     */
    open val viewerFragmentPagerMargin = 2.dpIntToPx()
    open val webModalNavigationIndicator: Pair<Int, Int> = Pair(
        R.drawable.Z5,
        R.drawable.Y5
    )

    //SnackBar
    open val snackBarMarginBottomDp = 70

    //Theme
    open val dialogBackgroundResId = R.drawable.qc
    open val dialogCornerRadiusDp = 24
    open val dialogHeaderLetterSpacing = -0.03F
    open val dialogMultiOptionResId = R.drawable.bc
    open val optionSelectResId = R.drawable.s4

    /**
     * Latest result passed to setCustomConfigResult. It is null until one arrives or after reset,
     * and a null argument clears it. Only setCustomConfigResult and reset change it.
     */
    var customConfigResult: ShoppingLiveCustomConfigResult? = null
        private set

    /**
     * Starts as the Naver default result. It is replaced only by the first non-null result after
     * construction or reset, which lets isFirstCustomConfigResultUsing tell whether a later result
     * has replaced it.
     */
    var firstCustomConfigResult: ShoppingLiveCustomConfigResult =
        ShoppingLiveCustomConfigResult.newNaverDefaultCustomConfigResult()
        private set

    /**
     * Null means no first result has been captured yet; reset sets it back to null.
     */
    private var setInitCustomConfigResultOnlyOneHelper: ShoppingLiveInvokeActionOnlyOneHelper<Unit>? = null
    /**
     * When a helper already exists, this only calls invokeOnce on it, and the let block yields
     * true, so nothing new is built. When the helper is null, it builds one whose action captures
     * this argument, stores it and invokes it, which sets firstCustomConfigResult. The action
     * captures the argument of the first call, so any later run of it would still assign that same
     * first result.
     */
    private fun setInitCustomConfigResultOnlyOne(customConfigResult: ShoppingLiveCustomConfigResult) {
        if (!setInitCustomConfigResultOnlyOneHelper.let {
                it?.invokeOnce(Unit)
                it != null
        }) {
            ShoppingLiveInvokeActionOnlyOneHelper<Unit> {
                firstCustomConfigResult = customConfigResult
                ShoppingLiveViewerLogger.debug(TAG, "$TAG > setInitCustomConfigResultOnlyOne() 실행됨")
            }.let {
                setInitCustomConfigResultOnlyOneHelper = it
                it.invokeOnce(Unit)
            }
        }
    }

    /**
     * 변경 할 수 있는 설정
     */

    //최소한 켜져있는 상태에서 사용자가 끌 수 있게 제외되는 것들을 여기다가 지정하면 됨
    open val headsUpLayerHideList: List<Class<out ShoppingLiveHeadsUpLayer>>? = null

    //채팅/공지
    open val enableTutorial = false

    //화면 클릭시 진입되는 웹 화면을 팝업으로 보여지도록 할지 체크
    open val needToShowWebViewWithPipOnClickChannelProfile = false

    // true : 서비스 로고 클릭시 별도 디자인 없는 로직 추가 필요
    // false : 서비스 로고 클릭 동작 없음 (= null)
    open val needToOnClickServiceLogoCallback = false

    /**
     * Mutable and open, unlike the other settings, so it can be assigned after construction; it is
     * null by default.
     */
    open var shoppingLiveUiEventListener: ShoppingLiveUiEventListener? = null

    // 사용할 패딩 설정 (null 이면 rect 설정이 없는 것)
    open val inAppPipPadding: Rect? = null

    //시스템 다크모드 대응
    open val useDarkMode = false //기본값 false : 라이트모드 고정

    fun getServiceLogLink() = customConfigResult?.getServiceLogLink()

    /**
     * The swipe queries return null, not a default, while no result is set.
     */
    fun getSwipePagerType(isShortClip: Boolean) = customConfigResult?.getSwipePagerType(isShortClip)
    fun getSwipeReferrerType(isShortClip: Boolean) = customConfigResult?.getSwipeReferrerType(isShortClip)
    fun getSwipeSortType(isShortClip: Boolean) = customConfigResult?.getSwipeSortType(isShortClip)

    /**
     * getAlarm On SnackBar 생성
     */
    internal open fun getAlarmOnSnackBarInfo(channelName: String?): ShoppingLiveViewerSnackBarInfo {
        // A non-blank channel name is prefixed with a space, so "Shop" becomes "Shop " followed by
        // the resource text. A null or blank name gives the resource text alone. The second
        // argument is the current time, formatted when this is called.
        return ShoppingLiveViewerSnackBarInfo(
            (channelName?.takeIf { it.isNotBlank() }
                ?.let { "$it ${ResourceUtils.getStringResource(R.string.Jb)}" }
                ?: ResourceUtils.getStringResource(R.string.Jb)
                    ),
            ShoppingLiveViewerDateUtil.formatDateWithResourcePattern(Date())
        )
    }

    /**
     * getAlarm Off SnackBar 생성
     */
    internal open fun getAlarmOffSnackBarInfo(channelName: String?): ShoppingLiveViewerSnackBarInfo {
        // Built the same way as the alarm-on version, but with a different string resource.
        return ShoppingLiveViewerSnackBarInfo(
            (channelName?.takeIf { it.isNotBlank() }
                ?.let { "$it ${ResourceUtils.getStringResource(R.string.Hb)}" }
                ?: ResourceUtils.getStringResource(R.string.Hb)
                    ),
            ShoppingLiveViewerDateUtil.formatDateWithResourcePattern(Date())
        )
    }

    /**
     * Compares the two results with equals. It returns false while no result is set, because
     * firstCustomConfigResult is never null.
     */
    fun isFirstCustomConfigResultUsing() = customConfigResult == firstCustomConfigResult

    /**
     * Each flag delegates to the latest result and reads as false while none is set.
     * isContentReportEnable and isRelatedContentsEnable forward to differently named methods on
     * the result.
     */
    fun isCartShow() = customConfigResult?.isCartShow() ?: false
    fun isChannelProfileLinkShow() = customConfigResult?.isChannelProfileLinkShow() ?: false
    fun isChannelProfileShow() = customConfigResult?.isChannelProfileShow() ?: false
    fun isChatEnable() = customConfigResult?.isChatEnable() ?: false
    fun isChatReportEnable() = customConfigResult?.isChatReportEnable() ?: false
    fun isChatReportNeedToLogin() = customConfigResult?.isChatReportNeedToLogin() ?: false
    fun isChatWriteNeedToLogin() = customConfigResult?.isChatWriteNeedToLogin() ?: false
    fun isCommentEnable() = customConfigResult?.isCommentEnable() ?: false
    fun isContentLayerCloseEnable() = customConfigResult?.isContentLayerCloseEnable() ?: false
    fun isContentLayerLeftEnable() = customConfigResult?.isContentLayerLeftEnable() ?: false
    fun isContentLayerRightEnable() = customConfigResult?.isContentLayerRightEnable() ?: false
    fun isContentReportEnable() = customConfigResult?.isContentReportReportEnable() ?: false
    fun isContentReportNeedToLogin() = customConfigResult?.isContentReportNeedToLogin() ?: false
    fun isCouponEnable() = customConfigResult?.isCouponEnable() ?: false
    fun isDurationRewardEnable() = customConfigResult?.isDurationRewardEnable() ?: false
    fun isExternalProductDetailNeedToLogin() = customConfigResult?.isExternalProductDetailNeedToLogin() ?: false
    fun isLikeNeedToLogin() = customConfigResult?.isLikeNeedToLogin() ?: false
    /**
     * Uses isTrue on the nullable value instead of an elvis default like its neighbours.
     */
    fun isLoungeEnable() = customConfigResult?.isLoungeEnable().isTrue()
    fun isPipEnable() = customConfigResult?.isPipEnable() ?: false
    fun isProductDetailModalLandingEnable() = customConfigResult?.isProductDetailModalLandingEnable() ?: false
    fun isPromotionBannerEnable() = customConfigResult?.isPromotionBannerEnable() ?: false
    fun isPromotionCustomBannerEnable() = customConfigResult?.isPromotionCustomBannerEnable() ?: false
    fun isPromotionEventEnable() = customConfigResult?.isPromotionEventEnable() ?: false
    fun isRelatedContentsEnable() = customConfigResult?.isRelativeContentsEnable() ?: false
    fun isReplayButtonShow() = customConfigResult?.isReplayButtonShow() ?: false
    fun isShareEnable() = customConfigResult?.isShareEnable() ?: false
    fun isSolutionWatermarkShow() = customConfigResult?.isSolutionWatermarkShow() ?: false
    fun isSwipeEnable(isShortClip: Boolean) = customConfigResult?.isSwipeEnable(isShortClip) ?: false

    /**
     * Nulls the helper so that the next non-null setCustomConfigResult is captured as the first
     * result again, and restores the default first result. If the helper were kept, later calls
     * would skip capture, and firstCustomConfigResult would stay at the default restored here.
     */
    internal fun reset() {
        Logger.debugLog(
            TAG,
            "$TAG > reset() : setInitCustomConfigResultOnlyOneHelper = null, \nquery = customConfig"
        )
        setInitCustomConfigResultOnlyOneHelper = null
        customConfigResult = null
        firstCustomConfigResult = ShoppingLiveCustomConfigResult.newNaverDefaultCustomConfigResult()
    }

    /**
     * Logs the result as JSON before storing it. A null argument clears the current result but
     * returns before the one-shot step, so firstCustomConfigResult and the helper are left
     * unchanged.
     */
    fun setCustomConfigResult(customConfigResult: ShoppingLiveCustomConfigResult?) {
        Logger.debugLog(
            TAG,
            "$TAG > setCustomConfigResult() : customConfigResult=${customConfigResult?.toJsonString()} \nquery = customConfig"
        )
        this.customConfigResult = customConfigResult
        customConfigResult ?: return
        setInitCustomConfigResultOnlyOne(customConfigResult)
    }
}
