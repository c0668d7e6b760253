/*
 * Models the short clip info response and derives from it what the viewer shows: the banner link
 * and image, product lists and counts, like-effect animations, notices, and polling and status
 * checks. Product values switch on the SDK-wide solution external product expose flag: when it is
 * on, externalProducts replaces products and counts come from the list actually displayed.
 * displayProductList feeds representProductList, productTabProductCount and totalProductCount,
 * which in turn drive hasProductTab and the "more" visibility checks. All of these are getters, so
 * they are recomputed from the constructor values on every access and follow the current flag
 * value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import android.content.Context
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieTask
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryComponentResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ExternalProductExposeType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerAgeType
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductListInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductStatus
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.rewards.ShortClipUserActionType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.loadLottieFromStringArray
import com.navercorp.android.selective.livecommerceviewer.tools.extension.loadLottieFromUrls
import com.navercorp.android.selective.livecommerceviewer.tools.extension.safeToInt
import com.navercorp.android.selective.livecommerceviewer.tools.extension.sizeOrDefault
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil

/**
 * 쇼핑라이브 숏클립 정보 API 응답 모델
 */
data class ShoppingLiveViewerShortClipResult(
    /** 방송 상태 */
    override val status: ShoppingLiveViewerShortClipStatus?,
    /** 쇼트클립 ID */
    val shortclipId: Long?,
    /** 쇼트클립 원본 URL */
    val broadcastLinkUrl: String?,
    /** 티저 플레이 여부 */
    val teaser: Boolean?,
    /** 핫딜 적용 여부 */
    val hotDeal: Boolean?,
    /** 핫딜 종료 시간 */
    val hotDealEndAt: String?,
    /** 쿠폰 여부 */
    val coupon: Boolean?,
    /** 쿠폰 종료 시간 */
    val couponEndAt: String?,
    /** 쇼트클립 제목 */
    val title: String?,
    /** 쇼트클립 설명 */
    val description: String?,
    /** 쇼트클립 대기 이미지 URL */
    val standByImageUrl: String?,
    /** 비디오 고유 ID */
    val vid: String?,
    /** 채널 아이디 */
    val channelId: Long?,
    /** 채널 이름 */
    override val channelName: String?,
    /** 채널 이미지 */
    override val channelImageUrl: String?,
    /** 채널 링크 URL */
    val channelLinkUrl: String?,
    /** 스마트 스토어 여부 */
    val smartStore: Boolean?,
    /** 상품 목록 */
    val products: List<ShoppingLiveViewerShortClipProductResult>?,
    /** 폴링 주기 */
    val pollingInterval: Int?,
    /** DT 폴링 주기 */
    val dtPollingInterval: Int?,
    /** 방송 배너 */
    val banner: ShoppingLiveViewerShortClipBannerResult?,
    /** ShoppingLiveViewerShortClipNoticeType 이름을 Map key로 사용하는 최신 노티 정보 */
    val recentNoticeMap: Map<String, ShoppingLiveViewerShortClipNoticeResult>?,
    val statUniqueId: String?,
    /** 노출 예정 일시 */
    val expectedExposeAt: String?,
    /** 활성 상태인 리워즈 타입 목록 */
    val activeRewardTypes: List<ShortClipUserActionType>?,
    /** 라운지 방송 여부 */
    val lounge: Boolean?,
    /** 좋아요 아이콘 URL */
    val likeEffectIconUrls: List<String>?,
    /** 외부 상품 목록 */
    val externalProducts: List<ShoppingLiveViewerShortClipExternalProductResult>?,
    /** 외부 상품 노출 유형 */
    val productExposeType: ExternalProductExposeType?,
    /** 외부 링크 URL */
    val externalLink: String?,
    /** 연령 제한 유형 */
    val ageLimitType: ShoppingLiveViewerAgeType?,
    /** 대표 상품 수 */
    val productCount: Long?,
    /** 서브 상품 수 */
    override val subProductCount: Long?,
    /** 외부 서비스 ID 목록 */
    val externalServiceIds: List<String>?,
    /** 온에어 채널 여부 */
    val onairChannel: Boolean?,
    /** 카테고리 컴포넌트 */
    val categoryComponent: ShoppingLiveViewerCategoryComponentResult?,
) : IShoppingLiveViewerProductDisplay, IShoppingLiveViewerProductListInfoResult, IShoppingLiveViewerInfoResult {

    // Exposes the same status object through the product status interface, so status and product
    // status cannot diverge.
    override val productStatus: IShoppingLiveViewerProductStatus?
        get() = status

    // Null when there is no banner or no banner image; otherwise the image URL adjusted for the
    // requested thumbnail type.
    override fun getBannerImageUrl(thumbnailType: ThumbnailType): String? = banner?.image?.applyThumbnailType(thumbnailType)

    override fun getBannerUrl(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        // A missing request info is reported as an error with a fresh NullPointerException for the
        // log, but the call does not fail and returns the raw banner URL.
        if (viewerRequestInfo == null) {
            ShoppingLiveViewerLogger.reportError(
                tag = TAG,
                message = "$TAG > getBannerUrl > message=viewerRequestInfo is Null",
                t = NullPointerException(),
            )
            return banner?.getUrlByViewerType().orEmpty()
        }

        // External viewers always get the banner URL unchanged, without the product bridge
        // wrapping.
        if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            return banner?.getUrlByViewerType().orEmpty()
        }

        // Becomes an empty string when there is no banner or URL, and is still passed to the
        // bridge URL maker, always with isPlace false.
        val baseUrl = banner?.getUrlByViewerType().orEmpty()
        return ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(
            isPlace = false,
            productBridgeUrl = baseUrl,
            viewerRequestInfo = viewerRequestInfo,
        )
    }

    // Returns null only when context is null; server-provided icon URLs win, otherwise the bundled
    // string array resource is loaded.
    fun getLikeLottieTaskList(context: Context?): List<LottieTask<LottieComposition>>? {
        return if (!likeEffectIconUrls.isNullOrEmpty() && context != null) {
            context.loadLottieFromUrls(likeEffectIconUrls)
        } else if (context != null) {
            context.loadLottieFromStringArray(R.array.c)
        } else {
            null
        }
    }

    fun getNoticeResult(noticeType: ShoppingLiveViewerShortClipNoticeType): ShoppingLiveViewerShortClipNoticeResult? {
        // Map keys are notice type enum names, so lookup uses name; null when the map is absent or
        // has no entry for that type.
        return recentNoticeMap?.get(noticeType.name)
    }

    override val bannerSubTitle: String?
        get() = banner?.subTitle

    override val bannerTitle: String?
        get() = banner?.title

    // The flag picks the source list, and a null list becomes empty, so callers never see null.
    override val displayProductList: List<IShoppingLiveViewerProductItemDisplay>
        get() = (if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) externalProducts else products) ?: emptyList()

    // The server productCount is used only when the flag is off and the count is non-null;
    // otherwise the displayed list size is used. Example: flag off with productCount 3 gives 3;
    // flag on with 2 external products gives 2 whatever productCount says.
    override val productTabProductCount: Int
        get() = productCount?.toInt()?.takeIf { !ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose() } ?: displayProductList.sizeOrDefault()

    override val representProductList: List<IShoppingLiveViewerProductItemDisplay>
        get() {
            // An empty display list returns a new empty mutable list before filtering.
            if (displayProductList.isEmpty()) {
                return mutableListOf()
            }

            // Products marked as representative are returned; when none is marked, only the first
            // product is. Example: 3 products, none representative, gives a one-item list holding
            // the first.
            return displayProductList.filter { product ->
                product.isRepresent()
            }.ifEmpty {
                displayProductList.take(1)
            }
        }

    /**
     * 대표 상품 중 스마트스토어 상품번호 목록를 조회합니다
     */
    val smartStoreRepresentationProductNoList: List<Long>
        get() = representProductList.filter { product -> product.isSale() && product.isRental().not() && product.isPlace().not() }
            .mapNotNull { product -> product.getProductKey()?.toLong() }

    /**
     * Get total product count
     * - Represent product count + Sub product count
     */
    override val totalProductCount: Int
        get() = if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            // With the flag on, the total equals the product tab count, so subProductCount is
            // ignored.
            productTabProductCount
        } else {
            // With the flag off, representative plus sub product counts are added after safeToInt
            // conversion. Example: productCount 2 and subProductCount 3 give 5.
            productCount.safeToInt() + subProductCount.safeToInt()
        }

    // The threshold depends on the banner: with a banner any product shows the tab, without one
    // more than one is needed. Example: no banner and total 1 gives false.
    override val hasProductTab: Boolean
        get() = totalProductCount > if (!hasBanner()) 1 else 0

    override fun hasPlaceProduct(): Boolean = displayProductList.any { it.isPlace() }.isTrue()

    /**
     * 숏클립 배너 유무 여부
     */
    override fun hasBanner(): Boolean {
        // Banner validity is decided entirely by isValidBanner on the nullable banner field.
        return this@ShoppingLiveViewerShortClipResult.banner.isValidBanner()
    }

    override fun hasBannerOrProduct(): Boolean {
        // Uses productTabProductCount, not totalProductCount, so sub products alone do not count
        // here.
        return hasBanner() || productTabProductCount > 0
    }

    // Shows the banner "more" control from one product up, while the product "more" control below
    // needs at least two.
    override fun isBannerMoreVisible(): Boolean = totalProductCount >= 1

    override fun isLounge(): Boolean = lounge.isTrue()

    override fun isProductMoreVisible(): Boolean {
        return totalProductCount > 1
    }

    // Only the NINETEEN age type counts as adult; a null age type does not.
    fun isAdultShortClip(): Boolean = ageLimitType == ShoppingLiveViewerAgeType.NINETEEN

    // An opened clip whose vid is null or blank is treated as a video still being prepared.
    fun isVideoPreparing(): Boolean = status?.isOpened().isTrue() && vid.isNullOrBlank()

    // The player is initialised only for OPENED status; any other or null status skips it.
    fun isInitPlayer(): Boolean = status == ShoppingLiveViewerShortClipStatus.OPENED

    // DT polling runs only for a positive interval; null, zero or negative disables it.
    fun isStartDtPolling(): Boolean = dtPollingInterval != null && dtPollingInterval > 0

    // Info polling follows the same positive-interval rule with its own interval.
    fun isStartInfoPolling(): Boolean = pollingInterval != null && pollingInterval > 0

    fun getExposedAtText(): String? {
        // Null or blank input is returned unchanged rather than formatted.
        return if (expectedExposeAt.isNullOrBlank()) {
            expectedExposeAt
        } else {
            ShoppingLiveViewerDateUtil.formatExposedAt(
                time = expectedExposeAt,
            )
        }
    }

    fun getFormattedExpectedExposeAt(): String {
        // Yields an empty string unless status is READY and an expected expose time is present;
        // otherwise the time is parsed and formatted as Korean month, day and time.
        if (expectedExposeAt.isNullOrBlank() || status != ShoppingLiveViewerShortClipStatus.READY) {
            return ""
        }
        val date = ShoppingLiveViewerDateUtil.parseDate(dateString = expectedExposeAt)
        return ShoppingLiveViewerDateUtil.formatKoreanMonthDayTime(date)
    }

    // A null or empty list of active reward types means every reward event is finished.
    fun isAllRewardsEventFinished(): Boolean = activeRewardTypes.isNullOrEmpty()

    // Delegates to the expose type helper, which receives the nullable type as is.
    fun isShortClipExternalProductExpose(): Boolean = ExternalProductExposeType.isExternalProductExpose(productExposeType)

    fun isShortClipSmartStoreProductOnlyExpose(): Boolean = ExternalProductExposeType.isSmartStoreProductOnlyExpose(productExposeType)

    companion object {
        // Class simple name used as the tag in error reports.
        private val TAG: String = ShoppingLiveViewerShortClipResult::class.java.simpleName
    }
}
