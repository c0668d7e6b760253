/*
 * Holds one live broadcast's info and derives from it the flags the viewer acts on: which player
 * to start, which banners, badges and product tabs to show, and whether to redirect or open a web
 * view. Product lists and counts come from either externalProducts or shoppingProducts, chosen by
 * the SDK config's solution external product setting, and most counts and tabs build on that
 * choice through displayProductList. Many visibility flags pair a status check with isLiveBlind,
 * so a blind display type hides them. The instance is never mutated; each update method returns a
 * copy with session or playback values merged in.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult

import android.content.Context
import android.net.Uri
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieTask
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.IShoppingLiveViewerInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.category.ShoppingLiveViewerCategoryComponentResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveExternalProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductListInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductStatus
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveLiveBannerResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.getUrlByViewerType
import com.navercorp.android.selective.livecommerceviewer.data.live.model.isValidBanner
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoBroadcastResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveSessionIoRepresentProductResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.toMajorInfoString
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.loadLottieFromStringArray
import com.navercorp.android.selective.livecommerceviewer.tools.extension.loadLottieFromUrls
import com.navercorp.android.selective.livecommerceviewer.tools.extension.safeToInt
import com.navercorp.android.selective.livecommerceviewer.tools.extension.sizeOrDefault
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isBlankOrNullLiteral
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerBadge
import java.util.Date

/**
 * Immutable snapshot of a broadcast; every update method returns a new instance through the data
 * class copy, so callers must keep the returned value.
 */
data class ShoppingLiveViewerLiveInfoResult(
    override val status: ShoppingLiveStatus?,
    val broadcastType: ShoppingLiveType?,
    val broadcasterId: String?,
    val customLandingName: String?,
    val customLandingUrl: String?,
    val endDate: String?,
    val expectedStartDate: String?,
    val id: Long?,
    val itemCount: Int?,
    val presetting: Boolean?,
    val redirectUrl: String?,
    val serviceId: String?,
    val standByImage: String?,
    val nickname: String?,
    val startDate: String?,
    val statUniqueId: String?,
    val streamSeq: Long?,
    val title: String?,
    val vid: String?,
    val shoppingProducts: List<ShoppingLiveProductResult>?,
    val broadcastEndUrl: String?,
    val broadcastReplayEndUrl: String?,
    val displayType: ShoppingLiveDisplayType?,
    val broadcastBanner: ShoppingLiveLiveBannerResult?,
    val profileUrl: String?,
    val broadcastGroupId: Long?,
    val broadcasterEndUrl: String?,
    val playback: String?,
    val videoSaved: Boolean?,
    val arActive: Boolean?,
    val exposeBrandDay: Boolean?,
    val brandDayUrl: String?,
    val backgroundImageUrl: String?,
    val landscapeMode: Boolean?,
    val standByVid: String?,
    val dtPollingIntervalInMillis: Long?,
    val broadcastOwnerId: Long?,
    val externalProducts: List<ShoppingLiveExternalProductResult>?,
    val externalServiceIds: List<String>?,
    val productExposeType: ExternalProductExposeType?,
    val productExposeArea: ExternalProductExposeArea?,
    val lounge: Boolean?,
    val likeEffectIconUrls: List<String>?,
    val ageLimitType: ShoppingLiveViewerAgeType?,
    val benefitPlus: Boolean?,
    val benefitPlusEndDate: String?,
    val productCount: Long?,
    override val subProductCount: Long?,
    val productDiscountDelayTimeInSecondsFromSocket: Long?,
    val useSubtitles: Boolean?,
    val categoryComponent: ShoppingLiveViewerCategoryComponentResult?,
    val encore: Boolean?
) : IShoppingLiveViewerProductDisplay, IShoppingLiveViewerProductListInfoResult, IShoppingLiveViewerInfoResult {

    // Channel name and image are read from nickname and profileUrl.
    override val channelName: String? get() = nickname

    override val channelImageUrl: String? get() = profileUrl

    // =================================================================================================================
    // region# 좋아요 Lottie 아이콘
    fun getLikeLottieTaskList(context: Context?): List<LottieTask<LottieComposition>>? {
        // A null or empty URL list falls back to the bundled default like effects; a null context
        // yields null rather than an empty list.
        val urls = likeEffectIconUrls
        return if (urls.isNullOrEmpty()) {
            context?.loadLottieFromStringArray(R.array.default_like_effects)
        } else {
            context?.loadLottieFromUrls(urls)
        }
    }
    // endregion

    // =================================================================================================================
    // region# 배너 이미지
    override fun getBannerImageUrl(thumbnailType: ThumbnailType) =
        broadcastBanner?.image?.applyThumbnailType(thumbnailType)
    // endregion

    // =================================================================================================================
    // region# 타이틀, 배너 타이틀
    override val bannerTitle: String? get() = broadcastBanner?.title
    // Banner texts are null whenever there is no broadcastBanner.
    override val bannerSubTitle: String? get() = broadcastBanner?.subTitle
    // endregion

    // =================================================================================================================
    // region# 배너 및 상품 DISPLAY
    override fun hasBanner(): Boolean = broadcastBanner.isValidBanner
    // One product is enough for the banner's "more" control, while isProductMoreVisible below
    // needs at least two.
    override fun isBannerMoreVisible(): Boolean = totalProductCount >= 1
    // endregion

    // =================================================================================================================
    // region# 쇼핑라이브 배너 타입 처리
    override fun getBannerUrl(viewerRequestInfo: ShoppingLiveViewerRequestInfo?): String {
        // Without request info the banner URL cannot be wrapped, so the raw URL is returned after
        // logging; a missing banner or URL gives an empty string.
        if (viewerRequestInfo == null) {
            ShoppingLiveViewerLogger.log(TAG, "$TAG > getBannerUrl > message=viewerRequestInfo is Null")
            return broadcastBanner?.getUrlByViewerType().orEmpty()
        }
        // External viewers get the raw URL; otherwise it is wrapped as a non-place product bridge
        // URL built from the request info.
        return if (ShoppingLiveViewerSdkConfigsManager.isExternalViewer()) {
            broadcastBanner?.getUrlByViewerType().orEmpty()
        } else {
            val url = broadcastBanner?.getUrlByViewerType().orEmpty()
            ShoppingLiveViewerUrlMaker.makeProductBridgeUrl(
                isPlace = false,
                productBridgeUrl = url,
                viewerRequestInfo = viewerRequestInfo
            )
        }
    }
    // endregion

    // =================================================================================================================
    // region# 쇼핑라이브 상품 탭 표시
    override val hasProductTab: Boolean get() = totalProductCount > if (hasBanner()) 0 else 1

    // Picks the source list by the solution external expose setting, so counts, represent products
    // and place checks all follow the same list; a null list reads as empty.
    override val displayProductList: List<IShoppingLiveViewerProductItemDisplay>
        get() {
            val productList = if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
                externalProducts
            } else {
                shoppingProducts
            }
            return productList ?: emptyList()
        }

    // The broadcast status also serves as the product status.
    override val productStatus: IShoppingLiveViewerProductStatus? get() = status
    override fun isLounge(): Boolean = lounge == true
    // Example: productCount 1 and subProductCount 0 give a total of 1, so "more" stays hidden; a
    // total of 2 shows it.
    override fun isProductMoreVisible(): Boolean = totalProductCount > 1
    // endregion

    // =================================================================================================================
    // region# BroadcastStatus
    private val isReplayPreparing: Boolean
        get() = vid.isBlankOrNullLiteral()
    // True only for a finished status that is not blind; a null status counts as not finished.
    val isLiveFinishViewVisible: Boolean
        get() = status != null && status.isLiveFinish() && isLiveBlind.not()
    // Needs an active plus benefit window (see isPlusLive), a status that allows the benefit, and
    // a non-blind display.
    val isPlusLiveBenefitVisible: Boolean
        get() = isPlusLive && status != null && status.isPlusLiveBenefitVisible() && isLiveBlind.not()

    // Video info is asked for only when a vid is present and the video was saved; a null
    // videoSaved counts as false.
    val isRequestVideoInfo: Boolean
        get() = isReplayPreparing.not() && videoSaved == true // 영상 정보 요청
    // endregion

    // =================================================================================================================
    // region# 라이브 플레이어 Properties
    val isInitLivePlayer: Boolean
        get() = status != null && status.isStarted() && isLiveBlind.not()
    // Replay playback ignores status and is blocked only by the blind display type.
    val isInitReplayPlayer: Boolean
        get() = isLiveBlind.not()
    // The live brand day banner also requires a status that allows it, while the replay variant
    // below needs only the flag and a non-blind display.
    val isLiveBrandDayBannerVisible: Boolean
        get() = isBrandDay && status != null && status.isBrandyBannerVisible() && isLiveBlind.not()
    val isReplayBrandDayBannerVisible: Boolean
        get() = isBrandDay && isLiveBlind.not()
    // Standby playback needs a standby status, a non-blind display and a non-blank standByVid.
    val isRequestStandbyPlayback: Boolean
        get() = status != null && status.isStandby() && isLiveBlind.not() && standByVid.isNotNullOrBlank()
    private val isBrandDay: Boolean get() = exposeBrandDay == true
    // Gates the player, finish view, brand day, plus benefit and standby flags above; a null
    // displayType counts as not blind.
    val isLiveBlind: Boolean
        get() = displayType != null && displayType.isLiveBlind()
    // endregion

    // =================================================================================================================
    // region# 리플레이
    val replayBadge: ShoppingLiveViewerBadge
        get() = if (isPlusLiveBenefitVisible) {
            // The plus live replay badge reuses the live plus benefit check, so an expired benefit
            // window falls back to the plain replay badge.
            ShoppingLiveViewerBadge.REPLAY_PLUS_LIVE
        } else {
            ShoppingLiveViewerBadge.REPLAY
        }
    // Replay needs both a status that allows it and a saved video; a null videoSaved blocks
    // replay.
    val isReplayAvailable: Boolean
        get() = status != null && status.isReplayAvailable() && videoSaved == true
    // endregion

    // =================================================================================================================
    // region# 외부 표출 상품
    fun needRedirectLive(): Boolean =
        ((status != null && status.isBlocked()) || (status != null && status.isEnded()))
            && redirectUrl.isNotNullOrBlank()

    // Any serviceId other than "SELECTIVE", including null, counts as a smart store.
    val isSmartStore: Boolean
        get() = serviceId != "SELECTIVE" // 라이브가 스마트 스토어인지?

    // Both the expose type and the area for the given type string must allow external products.
    fun isExternalProductExpose(type: String) =
        ExternalProductExposeType.isExternalProductExpose(productExposeType)
            && ExternalProductExposeArea.isExternalProductExpose(type, productExposeArea)
    // Needs an external-only expose type and the area set to exactly ONAIR_REPLAY; any other area,
    // including null, returns false.
    fun isExternalProductOnlyExpose() =
        ExternalProductExposeType.isExternalProductOnlyExpose(productExposeType)
            && productExposeArea == ExternalProductExposeArea.ONAIR_REPLAY
    val isSmartStoreProductOnlyExpose: Boolean
        get() = ExternalProductExposeType.isSmartStoreProductOnlyExpose(productExposeType)

    // A missing or unparsed end date falls back to now, and now < now is false, so benefitPlus
    // without a usable end date is never a plus live.
    private val isPlusLive: Boolean
        get() {
            val currentDate = Date()
            val endDate = benefitPlusEndDate?.let { ShoppingLiveViewerDateUtil.parseDate(it) } ?: currentDate
            return benefitPlus == true && (currentDate < endDate)
        }

    // Takes the represent list (introducing, else represent, else first product) and keeps only
    // items on sale that are neither rentals nor places; items with a null product key are
    // dropped.
    val smartStoreRepresentationProductNoListIfSale: List<Long>
        get() {
            val productList = representProductList
                .filter { product ->
                    product.isSale() && product.isRental().not() && product.isPlace().not()
                }
                .mapNotNull { it.getProductKey()?.toLong() }

            return productList
        }
    // endregion

    // =================================================================================================================
    // region# 상품 갯수
    override val productTabProductCount: Int
        get() {
            // Long.toInt keeps only the low 32 bits, so a count beyond the Int range wraps.
            val productCount = this.productCount?.toInt()
            // The server count wins only when present and the solution external setting is off;
            // otherwise the size of the displayed list is used.
            val value = if (productCount != null && !ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
                productCount
            } else {
                displayProductList.sizeOrDefault()
            }

            return value
        }

    // 도입 상품이 없으면 대표 상품, 둘 다 없으면 첫 상품
    override val representProductList: List<IShoppingLiveViewerProductItemDisplay>
        get() {
            // The lazy filters run only when reached, so an empty list skips both, and represent
            // items are filtered only when nothing is introducing.
            val productList = displayProductList
            val introducingList by lazy { productList.filter { it.isIntroducing() } }
            val representList by lazy { productList.filter { it.isRepresent() } }
            // Example: [A represent, B introducing] gives [B]; [A represent, C] gives [A]; [C, D]
            // with no flags gives [C]; an empty list gives a new empty list.
            return if (productList.isEmpty()) {
                arrayListOf()
            } else if (introducingList.isNotEmpty()) {
                introducingList
            } else if (representList.isNotEmpty()) {
                representList
            } else {
                productList.take(1).toMutableList()
            }
        }

    override val totalProductCount: Int
        get() {
            // In solution external mode the total is the tab count, so subProductCount is ignored;
            // otherwise the two server counts are added, e.g. 3 + 2 gives 5.
            val totalCount = if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
                productTabProductCount
            } else {
                productCount.safeToInt() + subProductCount.safeToInt()
            }
            return totalCount
        }
    // endregion

    fun hasIntroducingProducts(): Boolean =
        displayProductList.any { product ->
            product.isIntroducing()
        }
    // Checks the same source list that displayProductList selects.
    override fun hasPlaceProduct(): Boolean =
        displayProductList.any { it.isPlace() }

    // Uses the tab count rather than the total, so sub products alone do not count here.
    override fun hasBannerOrProduct(): Boolean =
        hasBanner() || productTabProductCount > 0

    // Only the NINETEEN age limit type marks an adult live.
    fun isAdultLive(): Boolean {
        return ageLimitType == ShoppingLiveViewerAgeType.NINETEEN
    }

    // Same condition as isRequestVideoInfo: a vid is present and the video was saved.
    fun isRequestVideoHlsUrl(): Boolean = isReplayPreparing.not() && videoSaved == true

    // Time machine replay applies when playback is present and the video was saved but the vid is
    // still blank and the live has finished.
    fun isStartReplayWithTimeMachine(): Boolean {
        return playback.isNotNullOrBlank()
            && videoSaved == true
            && isReplayPreparing
            && status != null
            && status.isLiveFinish()
    }

    // A null encore flag is passed to isTrue.
    fun isEncore(): Boolean = encore.isTrue()

    // Null or blank URLs never open a web view.
    fun needShowWebView(url: String?): Boolean {
        if (url != null && !url.isBlank()) {
            // A leading http scheme is upgraded to https, case-insensitively, before matching, so
            // http and https links are treated alike.
            val httpsUrl = url.replaceFirst(Regex("^http://", RegexOption.IGNORE_CASE), "https://")
            // Any URL without the lives path opens in a web view.
            if (!httpsUrl.contains("viewer.example/lives")) {
                return true
            }
            // Lives URLs open in a web view only with the query parameter webview=true;
            // webview=false or no parameter returns false.
            try {
                if (Uri.parse(httpsUrl).getQueryParameter("webview") == "true") {
                    return true
                }
            } catch (e: Throwable) {
                // A parse failure is logged and the method falls through to false.
                ShoppingLiveViewerLogger.e(
                    TAG,
                    "$TAG > needShowWebView > httpsUrl=$httpsUrl, message=${e.message}",
                    e
                )
            }
        }
        return false
    }

    // =================================================================================================================
    // region# Data Update
    fun updateBroadcastGroupIdFromSession(broadcastGroupId: Long?): ShoppingLiveViewerLiveInfoResult {
        // Only the group id changes; a null argument clears it.
        return copy(broadcastGroupId = broadcastGroupId)
    }
    // An existing status is kept; otherwise the last known status is restored, or NONE when there
    // is none, so the result never has a null status.
    fun updateStatusOnEmergency(lastStatus: ShoppingLiveStatus?): ShoppingLiveViewerLiveInfoResult {
        return if (status != null) {
            this
        } else if (lastStatus == null) {
            copy(status = ShoppingLiveStatus.NONE)
        } else {
            copy(status = lastStatus)
        }
    }
    // Only these ten fields are replaced, null values included; products, banner, counts and
    // playback are kept from this instance.
    fun updateLiveInfoFromSession(liveInfo: ShoppingLiveSessionIoBroadcastResult): ShoppingLiveViewerLiveInfoResult {
        return copy(
            status = liveInfo.status,
            expectedStartDate = liveInfo.expectedStartDate,
            id = liveInfo.getId(),
            redirectUrl = liveInfo.redirectUrl,
            title = liveInfo.title,
            displayType = liveInfo.displayType,
            videoSaved = liveInfo.videoSaved,
            exposeBrandDay = liveInfo.exposeBrandDay,
            brandDayUrl = liveInfo.brandDayUrl,
            standByVid = liveInfo.standByVid,
        )
    }
    // A null banner removes the banner, which makes hasBanner false.
    fun updateBroadcastBannerFromSession(banner: ShoppingLiveLiveBannerResult?): ShoppingLiveViewerLiveInfoResult {
        return copy(broadcastBanner = banner)
    }
    // Sets playback unconditionally, whatever the status.
    fun updatePlayback(playback: String?): ShoppingLiveViewerLiveInfoResult {
        return copy(playback = playback)
    }
    // Playback is kept only while the status is started; any other or null status clears it.
    fun updateLivePlayback(playback: String?): ShoppingLiveViewerLiveInfoResult {
        return if (status != null && status.isStarted()) {
            updatePlayback(playback)
        } else {
            updatePlayback(null)
        }
    }
    // Replaces shoppingProducts only; externalProducts and the server counts stay as they are.
    fun updateProductList(newList: List<ShoppingLiveProductResult>): ShoppingLiveViewerLiveInfoResult {
        return copy(shoppingProducts = newList)
    }
    // Replaces externalProducts only, which feeds displayProductList when solution external expose
    // is on.
    fun updateExternalProductFromSession(newList: List<ShoppingLiveExternalProductResult>): ShoppingLiveViewerLiveInfoResult {
        return copy(externalProducts = newList)
    }

    // Socket 상품 처리용
    fun updateRepresentProductFromSession(
        newProductInfo: ShoppingLiveSessionIoRepresentProductResult,
        trCode: String?,
    ): ShoppingLiveViewerLiveInfoResult {
        // Logs each incoming represent product before the merge.
        newProductInfo.representProducts?.let {
            for ((index, represent) in it.withIndex()) {
                ShoppingLiveViewerLogger.d(
                    TAG,
                    "$TAG > updateRepresentProductFromSession() : trCode=$trCode, index=$index, result.toMajorInfoString()=${represent.toMajorInfoString()}"
                )
            }
        }

        // Works on a mutable copy, so this instance's list is untouched.
        val currentProducts = shoppingProducts?.toMutableList() ?: arrayListOf()

        // Each session product is merged onto the existing product with the same key, or onto a
        // fresh default product, and then gets the trCode applied to its bridge URL.
        val newRepresentProducts = newProductInfo.representProducts?.map { represent ->
            (currentProducts.firstOrNull { it.key == represent.key } ?: ShoppingLiveProductResult())
                .copyFromSessionIo(represent)
                .also { it.updateProductBridgeUrlTrCode(trCode = trCode) }
        }?.toMutableList() ?: arrayListOf()

        // Removes old entries whose keys came in from the session so they are not listed twice.
        currentProducts.removeIf { old -> newRepresentProducts.any { it.key == old.key } }

        // Remaining products lose their represent and introducing flags, so only the session's
        // products carry them.
        val updatedOldProducts = currentProducts.map { item ->
            if (item.isRepresent() || item.isIntroducing()) {
                item.copy(
                    represent = false,
                    introducing = false
                )
            } else {
                item
            }
        }
        // Example: current [A, B represent, C] with session [C] gives [C merged, A, B unflagged];
        // a null session list leaves all products unflagged.
        newRepresentProducts.addAll(updatedOldProducts)

        // Counts are replaced from the session message, null values included.
        return copy(
            shoppingProducts = newRepresentProducts,
            productCount = newProductInfo.productCount,
            subProductCount = newProductInfo.subProductCount
        )
    }
    // endregion

    companion object {
        /**
         * Used as the log tag and message prefix in every log call here.
         */
        private val TAG = ShoppingLiveViewerLiveInfoResult::class.java.simpleName
    }
}
