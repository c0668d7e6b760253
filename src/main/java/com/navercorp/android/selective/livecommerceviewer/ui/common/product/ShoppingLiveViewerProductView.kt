/*
 * Renders a live-commerce product slot inside a host ViewGroup as a banner, a single
 * representative product, or several representative products that rotate every 10 seconds. Callers
 * first call initialize with the host, then push data through setProductDisplay and
 * setMaxDiscountList. Those choose a layout, inflate a new binding for each bind and swap it into
 * the host, animating the swap when the product key changes. Up to three coroutine loops run on
 * lifecycle scopes: product rotation, price versus max-benefit-price alternation, and flag
 * alternation. stopRolling cancels all of them. Clicks and the first layout send NLog events, URLs
 * go out through the callback, and detaching from the window releases all state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

import androidx.core.content.ContextCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductDisplay
import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsDtlParamCustom
import com.navercorp.android.selective.livecommerceviewer.data.nlog.ShoppingLiveViewerNlogEvtShpContentsParamCustom
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerProductBannerBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerProductBannerTypeBinding
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerProductRepresentBinding
import com.navercorp.android.selective.livecommerceviewer.productmodule.IShoppingLiveViewerProductViewCallback
import com.navercorp.android.selective.livecommerceviewer.tools.WordBreakTransformationMethod
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setContentView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.animateHide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.animateSlideIn
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.doAfterLayout
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpFloatToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.formatThousands
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getStringOrEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setInvisible
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setTextOrGone
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setThrottledClickListener
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedCornersType
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.AccessibilityDelegateTypes
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.setAccessibilityDelegate
import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerFragment

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private val TAG = ShoppingLiveViewerProductView::class.java.simpleName

/**
 * Milliseconds between representative products: each product stays bound for 10 s before the index
 * advances.
 */
private const val REPRESENT_PRODUCT_ROLLING_INTERVAL = 10000L //롤링간격
/**
 * Milliseconds each of the max-benefit price and regular price stays visible while they alternate.
 */
private const val REPRESENT_PRODUCT_ANIMATION_INTERVAL = 2000L //애니메이션간격(가격/최대혜택가)
/**
 * Milliseconds each of the live-discount and out-of-stock-soon flag icons stays visible while they
 * alternate.
 */
private const val FLAG_ROLLING_INTERVAL = 2300L //애니메이션간격(품절임박/라이브할인 플래그)

class ShoppingLiveViewerProductView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Host container that receives the inflated layouts. It is set by initialize and nulled by
     * release, and every bind path and lifecycleScope resolve through it.
     */
    private var parentView: ViewGroup? = null
    /**
     * Last content view slid in by replaceChildViews, kept so stopRolling can cancel its running
     * view animation.
     */
    private var rollingAnimatedView: View? = null
    private var callback: IShoppingLiveViewerProductViewCallback? = null
    private var requestInfo: ShoppingLiveViewerRequestInfo? = null
    private var productDisplay: IShoppingLiveViewerProductDisplay? = null
    private var maxDiscountResults: List<ShoppingLiveProductMaxDiscountResult>? = null
    /**
     * Result of the last hasProductListChanged check, written by setProductDisplay and read by
     * refreshRepresentProducts to choose between rebinding in place and restarting the rotation.
     */
    private var productListChanged = false
    /**
     * Non-null while the 10-second product rotation coroutine is active; refreshRepresentProducts
     * treats its presence as "already rolling".
     */
    private var rollingJob: Job? = null
    /**
     * Key of the last bound product, compared by isDifferentProductKey to decide between an
     * animated swap and a plain content replacement.
     */
    private var lastProductKey: String? = null
    /**
     * Chosen in initialize and read by every color and drawable getter below, so it affects every
     * bind that follows.
     */
    private var isAltTheme = false
    private var representRollingJob: Job? = null
    private var flagRollingJob: Job? = null //품절임박, 라이브할인 플래그 롤링용 job
    /**
     * Guards the main-slot impression log so it is sent once; only reset clears it.
     */
    private var impressionSent = false
    /**
     * Views alternated by the price rotation loop; stopRepresentRolling clears the list, and
     * startPriceTextRollingIfNeeded refills it afterwards.
     */
    private val representAnimViews = mutableListOf<View>()
    /**
     * Views alternated by the flag loop; emptied by stopFlagRolling before each new registration.
     */
    private val flagAnimViews = mutableListOf<View>()

    /**
     * Theme getters like this one re-read resources on each access, so they always reflect the
     * current isAltTheme value.
     */
    private val backgroundDrawable: Drawable?
        get() = if (isAltTheme) ContextCompat.getDrawable(context, R.drawable.shopping_live_viewer_product_background_alt)
        else ContextCompat.getDrawable(context, R.drawable.shopping_live_viewer_product_background)

    private val discountColor: Int
        get() = if (isAltTheme) ContextCompat.getColor(context, R.color.shopping_live_viewer_product_discount_alt)
        else ContextCompat.getColor(context, R.color.shopping_live_viewer_product_discount)

    private val dividerColor: Int
        get() = if (isAltTheme) ContextCompat.getColor(context, R.color.shopping_live_viewer_product_divider_alt)
        else ContextCompat.getColor(context, R.color.shopping_live_viewer_product_divider)

    /**
     * Only the alternate theme has a foreground; callers set it only when this is non-null, so the
     * default theme leaves the existing foreground unchanged.
     */
    private val foregroundDrawable: Drawable?
        get() = if (isAltTheme) ContextCompat.getDrawable(context, R.drawable.shopping_live_viewer_product_foreground_alt)
        else null

    /**
     * Scope of the host's view-tree lifecycle owner. It is null before initialize, after release,
     * or when no owner is found, and in those cases the rotation job is never launched.
     */
    private val lifecycleScope: LifecycleCoroutineScope?
        get() = parentView?.let { it.findViewTreeLifecycleOwner()?.lifecycleScope }

    private val moreCountColor: Int
        get() = if (isAltTheme) ContextCompat.getColor(context, R.color.shopping_live_viewer_product_more_count_alt)
        else ContextCompat.getColor(context, R.color.shopping_live_viewer_product_more_count)

    private val priceColor: Int
        get() = if (isAltTheme) ContextCompat.getColor(context, R.color.shopping_live_viewer_product_price_alt)
        else ContextCompat.getColor(context, R.color.shopping_live_viewer_product_price)

    private val representProductList
        get() = productDisplay?.representProductList ?: listOf()

    private val subTitleColor: Int
        get() = when {
            isAltTheme -> ContextCompat.getColor(context, R.color.shopping_live_viewer_product_sub_title_alt)
            // Outside the alternate theme, the external-product-expose config makes subtitles use
            // the price color instead of the regular subtitle color.
            ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose() -> ContextCompat.getColor(context, R.color.shopping_live_viewer_product_price)
            else -> ContextCompat.getColor(context, R.color.shopping_live_viewer_product_sub_title)
        }

    private val titleColor: Int
        get() = if (isAltTheme) ContextCompat.getColor(context, R.color.shopping_live_viewer_product_title_alt)
        else ContextCompat.getColor(context, R.color.shopping_live_viewer_product_title)

    // 롤링 중인 대표 상품 인덱스 (조회 시 상품 개수 범위로 보정)
    private var rollingIndex = 0
        get() {
            // With no products the getter returns 0 and leaves the stored value untouched.
            if (representProductList.isEmpty()) return 0
            // Folds the stored index back into range and writes it back; for example, with 3
            // products a stored 5 becomes 2. This lets the rotation loop increment without bounds
            // checks.
            field %= representProductList.size
            return field
        }

    // 교체 애니메이션에 사용할 뷰들을 가져오는 함수
    private fun getRollingViews(view: View): Triple<
            View, /* 배경을 제거할 view */
            View, /* 보이는 경우 숨길 더보기 view */
            View /* 숨김 애니메이션 후 제거할 view */
            >? {
        // Tries the banner-type binding first and falls back to the representative binding. A
        // generated ViewBinding.bind throws when the view lacks the ids it requires, and
        // runCatching turns that into the fallback.
        return kotlin.runCatching { // 배너형 상품 타입인 경우
            LayoutShoppingLiveViewerProductBannerTypeBinding.bind(view).let { viewBinding ->
                Triple(viewBinding.layoutBannerContainer, viewBinding.layoutBannerMore, viewBinding.layoutContent)
            }

        }.getOrElse {
            // 대표 상품인 경우
            kotlin.runCatching {
                LayoutShoppingLiveViewerProductRepresentBinding.bind(view).let { viewBinding ->
                    Triple(viewBinding.layoutBannerContainer, viewBinding.layoutProductMore, viewBinding.layoutContent)
                }
            }.getOrElse {
                // Neither binding matched, so the caller treats this child as a non-product view
                // and removes it at once.
                ShoppingLiveViewerLogger.reportError(TAG, "$TAG > getRollingViews() > can't find appropriate ViewBinding")
                return null
            }
        }
    }

    private fun refreshRepresentProducts() {
        // Does nothing with an empty list, so any current layout stays as it is.
        if (representProductList.isEmpty()) return

        if (representProductList.size == 1) {
            // 상품 갯수가 1개인 경우
            stopRolling()
            // With one product there is nothing to rotate, so the rotation is stopped and that
            // product is bound once at the current index (0 after folding).
            bindRollingProduct()
        } else {
            // 상품 갯수가 2개 이상인 경우
            if (rollingJob != null && !productListChanged) {
                // 기존에 롤링중이고 리스트에 변경 없으면 인덱스만 처리하여 교체
                bindRollingProduct()

            } else {
                // 기존 롤링 중지 후 재구성
                initRepresentProductRollingAnimation()
            }
        }
    }

    /**
     * 현재 롤링 인덱스의 대표 상품을 바인딩하는 함수
     */
    private fun bindRollingProduct() {
        // Reads rollingIndex through its folding getter, so the lookup is in range unless the list
        // is empty, in which case it returns.
        val productItem = representProductList.getOrNull(rollingIndex) ?: return
        val currentDisplay = productDisplay ?: return

        // Only with external product exposure can a product take the banner-type layout; otherwise
        // every product uses the representative layout.
        if (ShoppingLiveViewerSdkConfigsManager.isSolutionExternalProductExpose()) {
            bindRepresentProductByType(productItem, currentDisplay)
        } else {
            bindRepresentProductView(productItem, currentDisplay)
        }
    }

    /**
     * 대표 상품 바인딩 로직
     */
    private fun bindRepresentProductView(
        productItem: IShoppingLiveViewerProductItemDisplay,
        currentDisplay: IShoppingLiveViewerProductDisplay
    ) {
        // A new binding is inflated on every call, including each 10-second rotation step; the old
        // layout is removed or animated out below.
        val representProductViewBinding = LayoutShoppingLiveViewerProductRepresentBinding.inflate(LayoutInflater.from(context))
        val newProductKey = productItem.getProductKey()

        runCatching {
            // The first bind (no previous key) or the same key goes through setContentView with no
            // slide animation; a changed key, for example "A" followed by "B", animates the old
            // content out and the new one in.
            if (isDifferentProductKey(newProductKey)) {
                // Key가 다른 경우 뷰 교체
                replaceChildViews(representProductViewBinding)
            } else {
                // 최초 바인딩 등 뷰 새로 추가
                parentView?.setContentView(representProductViewBinding)
            }

            // 데이터 조회 계산
            val productStatus = currentDisplay.productStatus
            // The flags computed here drive both the visible icons and the NLog detail parameters,
            // so the log matches what is shown.
            val outOfStockSoonFlag = productItem.getOutOfStockSoonFlag(productStatus, requestInfo?.viewerType)
            val deliveryFlag = productItem.getDeliveryFlag(productStatus)
            val isOnLiveCoupon = productItem.isOnLiveDiscount()
            val isShowLounge = productItem.isLounge(true, productStatus)
            val isRental = productItem.isRental()
            val isIntroducing = productItem.isIntroducing()
            val productIdForNlog = newProductKey
            val nlogContentsParam = buildProductNlogParam(outOfStockSoonFlag, isOnLiveCoupon, deliveryFlag, isShowLounge, isRental, isIntroducing, productIdForNlog)

            // 노출 로그 발송
            with(representProductViewBinding.layoutBannerContainer) {
                // The impression is logged only after layout, when the banner container has bounds
                // to pass to the log call.
                doAfterLayout {
                    sendMainSlotImpressionLog(productItem.isPlace(), nlogContentsParam, it)
                }
                // 배경 설정
                background = backgroundDrawable
                foregroundDrawable?.let { foreground = it }
            }

            // 플래그 처리
            stopFlagRolling()
            // Priority of the flags: both flags alternate through startFlagRolling, otherwise
            // out-of-stock-soon alone or live discount alone is shown. Any previous flag loop was
            // stopped just above.
            when {
                // This must run after the new root has been added to the host, because
                // startFlagRolling finds its lifecycle owner by walking up the view tree from that
                // root.
                outOfStockSoonFlag == ShoppingLiveViewerProductFlag.OUT_OF_STOCK_SOON && productItem.isOnLiveDiscount() -> startFlagRolling(representProductViewBinding)
                outOfStockSoonFlag == ShoppingLiveViewerProductFlag.OUT_OF_STOCK_SOON -> representProductViewBinding.ivOutOfStockSoonFlag.show()
                productItem.isOnLiveDiscount() -> representProductViewBinding.ivLiveDiscount.show()
            }

            // 이미지 로드
            representProductViewBinding.ivProduct.loadRoundedCornersType(
                productItem.getResizedProductImageUrl(),
                4,
                RoundedCornersTransformation.CornerType.LEFT
            )

            // UI 바인딩
            with(representProductViewBinding.tvProductTitle) {
                setTextColor(titleColor)
                // The title gets two lines when no delivery flag icon is shown and one line when
                // one is.
                maxLines = if (deliveryFlag == ShoppingLiveViewerProductFlag.NONE) 2 else 1
                transformationMethod = WordBreakTransformationMethod
                text = productItem.getProductText(true, productStatus)
            }

            representProductViewBinding.tvPrice.apply {
                text = productItem.getSuitablePrice(true)
                setTextColor(priceColor)
            }

            representProductViewBinding.tvDiscountRate.apply {
                setTextColor(discountColor)
                if (productItem.isValidDiscountRate(true)) {
                    show()
                    text = productItem.getDiscountPercentText(true)
                } else {
                    hide()
                }
            }

            // 최대혜택가 처리
            stopRepresentRolling()
            // Matches a max-discount entry by comparing its productNo as a string with the product
            // key; for example, productNo 12345 matches key "12345".
            val maxDiscountResult = maxDiscountResults?.firstOrNull { it.productNo?.toString() == newProductKey }
            // Closed products and products without a matching entry skip the max-benefit price and
            // show only the regular price layout.
            if (maxDiscountResult != null && !productItem.isProductStatusClose()) {
                val currentPrice = productItem.getLongTypePriceOrNull()
                // When the entry gives no valid price relative to the current price, the result is
                // null and the plain price layout is shown.
                val validPrice = maxDiscountResult.getValidMaxDiscountPriceOrNull(currentPrice)
                if (validPrice == null) {
                    representProductViewBinding.layoutPrice.show()
                } else {
                    representProductViewBinding.tvMaxDiscountTitle.text = maxDiscountResult.getMaxDiscountPriceTitle(true, currentPrice)
                    representProductViewBinding.tvMaxDiscountPrice.apply {
                        setTextColor(discountColor)
                        text = ResourceUtils.getFormattedString(R.string.shopping_live_viewer_product_max_discount_price, validPrice.formatThousands())
                    }
                    // Starts alternating the max-benefit price with the regular price every 2
                    // seconds.
                    startPriceTextRollingIfNeeded(representProductViewBinding)
                }
            } else {
                representProductViewBinding.layoutPrice.show()
            }

            // 배송 플래그 아이콘 표시
            representProductViewBinding.ivArrivalGuaranteeFlag.applyVisibleIfSet(deliveryFlag == ShoppingLiveViewerProductFlag.ARRIVAL_GUARANTEE)
            representProductViewBinding.ivTodayDispatchFlag.applyVisibleIfSet(deliveryFlag == ShoppingLiveViewerProductFlag.TODAY_DISPATCH)

            // Binds the "more" area before the accessibility text is built, because that text
            // reads tvProductMore.
            bindProductMore(representProductViewBinding, productItem, currentDisplay)

            // 클릭 리스너 설정
            representProductViewBinding.root.setThrottledClickListener(useAreaPosition = true) {
                sendProductSlotClick(productItem.isPlace(), nlogContentsParam, it)
                callback?.openProduct(productItem.getProductLink(requestInfo), productItem.getProductKey())
            }

            // 접근성 설명 업데이트
            representProductViewBinding.updateRepresentContentDescription(
                productCount = currentDisplay.productTabProductCount,
                outOfStockSoonFlag = outOfStockSoonFlag,
                isOnLiveCoupon = productItem.isOnLiveDiscount(),
                deliveredFlag = deliveryFlag
            )

            // The callback's onClose is reached only when every step above succeeded; a thrown
            // step skips it and is reported instead.
            callback?.onClose()

        }.getOrElse {
            ShoppingLiveViewerLogger.reportError(TAG, "ProductModule > $TAG > bindRepresentProductView ==> > ${requestInfo?.neloLogString}", it)
        }
        // Set even when binding failed, so the next bind compares against this key.
        lastProductKey = newProductKey
    }

    private fun buildProductNlogParam(
        outOfStockSoonFlag: ShoppingLiveViewerProductFlag,
        isOnLiveCoupon: Boolean,
        deliveryFlag: ShoppingLiveViewerProductFlag,
        isShowLounge: Boolean,
        isRental: Boolean,
        isIntroducing: Boolean,
        productIdForNlog: String?
    ): ShoppingLiveViewerNlogEvtShpContentsParamCustom? {
        // With no product key, no contents parameter is built and the log calls receive null. The
        // two trailing detail flags are always false here.
        return productIdForNlog?.let { productId -> ShoppingLiveViewerNlogEvtShpContentsParamCustom.createProd(productId,
            ShoppingLiveViewerNlogEvtShpContentsDtlParamCustom.fromFlags(
                outOfStockSoonFlag == ShoppingLiveViewerProductFlag.OUT_OF_STOCK_SOON,
                isOnLiveCoupon,
                deliveryFlag == ShoppingLiveViewerProductFlag.TODAY_DISPATCH,
                deliveryFlag == ShoppingLiveViewerProductFlag.ARRIVAL_GUARANTEE,
                isShowLounge,
                isRental,
                isIntroducing,
                false,
                false
            )
        ) }
    }

    /**
     * Swaps the host's content in two ways. Views that are not product layouts are removed at
     * once. Product layouts lose their background, hide a visible "more" area, and are removed
     * only when their content's hide animation ends, so the outgoing product animates out while
     * the new one slides in.
     */
    private fun replaceChildViews(currentView: ViewBinding) {
        val parent = parentView ?: return
        // Non-product children are collected first and removed after the loop, which keeps the
        // indexes stable while iterating childCount.
        val bannerViews = mutableListOf<View>().apply {
            for (i in 0 until parent.childCount) {
                val childView = parent.getChildAt(i)
                val viewTriple = getRollingViews(childView)

                if (null == viewTriple) {
                    // 상품 레이아웃이 아닌 view는 바로 제거 대상
                    add(childView)
                } else {
                    val (backgroundView, moreView, contentView) = viewTriple
                    backgroundView.background = null

                    if (moreView.visibility == View.VISIBLE) {
                        moreView.setInvisible()
                    }
                    // 기존 내용은 숨김 애니메이션이 끝난 뒤 제거
                    contentView.animateHide().withEndAction { parent.removeView(childView) }
                }
            }
        }

        // 버퍼에 담은 애니메이션을 제외한 layout들을 제거
        bannerViews.forEach { parent.removeView(it) }

        // 기존 view 제거 후, 새로운 layout을 하단부터 올라오는 애니메이션으로 렌더링
        parent.addView(currentView.root, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        // Only the two product bindings slide in; other bindings are just added, and
        // rollingAnimatedView keeps its earlier value.
        when (currentView) {
            // 대표상품 애니메이션
            is LayoutShoppingLiveViewerProductRepresentBinding -> currentView.layoutContent.let {
                // The content slides in from the host's full height, so it rises from below the
                // visible slot.
                it.animateSlideIn(parent.height)
                rollingAnimatedView = it
            }
            // 배너 타입 애니메이션
            is LayoutShoppingLiveViewerProductBannerTypeBinding -> currentView.layoutContent.let {
                it.animateSlideIn(parent.height)
                rollingAnimatedView = it
            }
        }
    }

    /**
     * Banners replace any product rotation: the rotation is stopped and the banner layout replaces
     * the host's content without the animated swap.
     */
    private fun bindBannerView() {
        val currentDisplay = productDisplay ?: return
        if (currentDisplay.hasBanner().not()) return

        val bannerViewBinding = LayoutShoppingLiveViewerProductBannerBinding.inflate(LayoutInflater.from(context))
        // Stopping before setContentView cancels the rotation and flag loops, which would
        // otherwise keep rebinding product layouts over the banner.
        stopRolling()
        parentView?.setContentView(bannerViewBinding)

        with(bannerViewBinding) {
            // 기본 스타일
            layoutBannerContainer.background = backgroundDrawable
            foregroundDrawable?.let { layoutBannerContainer.foreground = it }
            viewDivider.setBackgroundColor(dividerColor)

            // 텍스트 및 색상 설정
            tvBannerTitle.apply {
                text = currentDisplay.bannerTitle
                setTextColor(titleColor)
            }

            // 배너 이미지 로드
            ivBanner.loadRoundedCornersType(
                currentDisplay.getBannerImageUrl(),
                4,
                RoundedCornersTransformation.CornerType.LEFT
            )

            // 배너 부제목
            tvBannerSubTitle.apply {
                setTextOrGone(currentDisplay.bannerSubTitle)
                setTextColor(subTitleColor)
            }

            // 더보기 영역 바인딩
            bindBannerMore(bannerViewBinding, currentDisplay)

            // 메인 배너 클릭 처리 (NLog 포함)
            root.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                val url = currentDisplay.getBannerUrl(requestInfo)
                ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                    ShoppingLiveViewerNlogClickEvent.VW_PDBN_PROPAGE_SLOT,
                    areaPosition,
                    ShoppingLiveViewerNlogEvtShpContentsParamCustom.createBanner(url)
                )
                callback?.onUrlHidden(url)
            }

            updateBannerContentDescription(bannerViewBinding)
            callback?.onClose()
        }
    }

    /**
     * Binds a banner-type product, swapping with the same key-based animation rule as
     * bindRepresentProductView; non-banner items return at once.
     */
    private fun bindRepresentProductViewIfBannerType(
        productItem: IShoppingLiveViewerProductItemDisplay,
        productCount: Int
    ) {
        if (!productItem.isBannerType()) return
        val representProductViewBinding = LayoutShoppingLiveViewerProductBannerTypeBinding.inflate(LayoutInflater.from(context))
        val newProductKey = productItem.getProductKey()

        runCatching {
            val isNeedToAnimateType = isDifferentProductKey(newProductKey)
            if (isNeedToAnimateType) {
                replaceChildViews(representProductViewBinding)
            } else {
                parentView?.setContentView(representProductViewBinding)
            }

            // UI 바인딩 (Scope function)
            with(representProductViewBinding) {

                // [1] 기본 스타일 설정
                layoutBannerContainer.background = backgroundDrawable
                foregroundDrawable?.let { layoutBannerContainer.foreground = it }
                viewDivider.setBackgroundColor(dividerColor)

                // [2] 상품명 설정
                tvBannerTitle.apply {
                    transformationMethod = WordBreakTransformationMethod
                    text = productItem.getProductText()
                    setTextColor(titleColor)
                }

                // The count text is always set, but the "more" area below is shown only for two or
                // more products.
                tvBannerProductCount.text = productCount.toString()

                // [3] 상품 이미지 로드
                ivBanner.loadRoundedCornersType(
                    productItem.getResizedProductImageUrl(),
                    4,
                    RoundedCornersTransformation.CornerType.LEFT
                )

                // [4] 상품 설명 설정
                tvBannerSubTitle.apply {
                    setTextOrGone(productItem.getProductDescription())
                    setTextColor(subTitleColor)
                }

                // [5] 더보기 영역 노출
                layoutBannerMore.applyVisibleIfSet(productCount > 1)

                // NLog 및 클릭 리스너 처리
                root.setThrottledClickListener(useAreaPosition = true) { areaPosition ->
                    val url = productItem.getProductLink(requestInfo)
                    ShoppingLiveViewerNlogClient.sendNlogClickEvent2(
                        ShoppingLiveViewerNlogClickEvent.VW_PDBN_PROPAGE_SLOT,
                        areaPosition,
                        ShoppingLiveViewerNlogEvtShpContentsParamCustom.createBanner(url)
                    )
                    callback?.onUrlHidden(url)
                }

                layoutBannerMore.setThrottledClickListener {
                    callback?.onUrlError("")
                }

                updateBannerTypeContentDescription(representProductViewBinding)
                callback?.onClose()
            }
        }.onFailure {
            ShoppingLiveViewerLogger.reportError(TAG, "ProductModule > $TAG > bindRepresentProductViewIfBannerType ==> > ${requestInfo?.neloLogString}", it)
        }
        // As in the representative path, the key is recorded even if binding threw.
        lastProductKey = newProductKey
    }

    private fun bindRepresentProductByType(
        productItem: IShoppingLiveViewerProductItemDisplay,
        currentDisplay: IShoppingLiveViewerProductDisplay,
    ) {
        // Dispatches by item type: banner-type items use the banner-type layout with the product
        // tab count, and all other items use the representative layout.
        if (productItem.isBannerType()) {
            // 배너 타입인 경우 배너 타입 상품으로 세팅
            bindRepresentProductViewIfBannerType(productItem, currentDisplay.productTabProductCount)
        } else {
            bindNonBannerProduct(productItem, currentDisplay)
        }
    }

    private fun bindNonBannerProduct(
        productItem: IShoppingLiveViewerProductItemDisplay,
        currentDisplay: IShoppingLiveViewerProductDisplay,
    ) {
        // Repeats the type check so this path never renders a banner-type item with the
        // representative layout.
        if (productItem.isBannerType()) return

        bindRepresentProductView(productItem, currentDisplay)
    }

    private fun updateBannerContentDescription(bannerViewBinding: LayoutShoppingLiveViewerProductBannerBinding) {
        val productText = bannerViewBinding.tvBannerTitle.text
        val subText = bannerViewBinding.tvBannerSubTitle.text

        // 접근성 설명 업데이트 (최종 합산)
        contentDescription = "$productText\n$subText\n"
        this.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.shopping_live_viewer_accessibility_open_product)
    }

    private fun bindBannerMore(
        bannerViewBinding: LayoutShoppingLiveViewerProductBannerBinding,
        currentDisplay: IShoppingLiveViewerProductDisplay
    ) {
        with(bannerViewBinding) {
            // The "more" area's visibility follows isBannerMoreVisible; when it is hidden, no
            // count or click listener is bound.
            layoutBannerMore.applyVisibleIfSet(currentDisplay.isBannerMoreVisible())
            if (currentDisplay.isBannerMoreVisible().not()) return

            val productCount = currentDisplay.productTabProductCount
            // The count text is set in every case but shown only for more than one product; a
            // count of 1 hides it.
            tvBannerProductCount.applyVisibleIfSet(productCount > 1)
            tvBannerProductCount.text = productCount.toString()

            layoutBannerMore.setThrottledClickListener(useAreaPosition = true) {
                sendProductListClick(currentDisplay.hasPlaceProduct(), it)
                callback?.onUrlError(currentDisplay.getBannerMoreUrl(requestInfo))
            }
        }
    }

    private fun updateBannerTypeContentDescription(bannerViewBinding: LayoutShoppingLiveViewerProductBannerTypeBinding) {
        val productText = bannerViewBinding.tvBannerTitle.text
        val subText = bannerViewBinding.tvBannerSubTitle.text

        // 배너 타입 상품 접근성 설명 업데이트 (최종 합산)
        contentDescription = "$productText\n$subText\n"
        this.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.shopping_live_viewer_accessibility_open_product)
    }

    /**
     * 라이브할인, 품절임박 플래그를 번갈아 보여주는 페이드인 롤링
     */
    private fun startFlagRolling(representViewBinding: LayoutShoppingLiveViewerProductRepresentBinding) {
        runCatching {
            // Clears any earlier registrations and job first; otherwise the list would grow with
            // duplicate views.
            stopFlagRolling()

            // 롤링할 플래그 아이콘 등록
            flagAnimViews += listOf(
                representViewBinding.ivLiveDiscount,
                representViewBinding.ivOutOfStockSoonFlag
            )

            // If the root has no view-tree lifecycle owner, the job stays null and no flag
            // alternation runs. The loop ends only through cancellation.
            flagRollingJob = representViewBinding.root.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                var index = 0
                while (true) {
                    flagAnimViews.forEach { it.setInvisible() }
                    val flagView = flagAnimViews[index]
                    flagView.show()
                    playFadeInAnimation(flagView)

                    index++
                    if (index > flagAnimViews.lastIndex) {
                        index = 0
                    }

                    delay(FLAG_ROLLING_INTERVAL)
                }
            }
        }.onFailure {
            ShoppingLiveViewerLogger.reportError(TAG, "ProductModule > $TAG > startFlagRolling ==> > ${requestInfo?.neloLogString}", it)
        }
    }

    /**
     * 플래그 아이콘 페이드인 애니메이션 함수
     */
    private fun playFadeInAnimation(targetView: View) {
        // Fades the view from transparent to opaque while sliding it from 2.5 dp left to its
        // place, both over 300 ms, as one AnimationSet.
        AnimationSet(true).apply {
            // 애니메이션 배열
            val tweens = listOf(
                AlphaAnimation(0f, 1f),// 불투명도 애니메이션
                TranslateAnimation(-(2.5f.dpFloatToPx().toFloat()), 0F, 0F, 0F)  // x축 -2.5dp에서 0으로 이동하는 애니메이션
            )

            // 애니메이션 적용
            tweens.forEach { tween ->
                val fadeIn = tween.apply {
                    duration = 300L
                    interpolator = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f)
                }

                addAnimation(fadeIn)
            }

            targetView.startAnimation(this)
        }
    }

    /**
     * Builds this view's accessibility text from six segments (stock flag, live coupon, delivery,
     * title, discount rate, price), each followed by a newline, and labels the "more" area with
     * the product count.
     */
    private fun LayoutShoppingLiveViewerProductRepresentBinding.updateRepresentContentDescription(
        productCount: Int,
        outOfStockSoonFlag: ShoppingLiveViewerProductFlag,
        isOnLiveCoupon: Boolean,
        deliveredFlag: ShoppingLiveViewerProductFlag
    ) {
        // The flag's description comes from the flag enum's resource, so a flag without a matching
        // resource gives an empty string.
        ivOutOfStockSoonFlag.contentDescription =
            this@ShoppingLiveViewerProductView.getStringOrEmpty(outOfStockSoonFlag.contentDescription)

        with(tvDiscountRate) {
            // Only a visible discount rate is announced; a hidden one contributes an empty
            // segment.
            contentDescription = if (visibility == View.VISIBLE) {
                ResourceUtils.getFormattedString(R.string.shopping_live_viewer_accessibility_discount_rate, text)
            } else {
                ""
            }
        }

        val couponAccessibility = if (isOnLiveCoupon) ResourceUtils.getString(R.string.shopping_live_viewer_accessibility_live_discount) else ""

        val outOfStockSoonAccessibility = ivOutOfStockSoonFlag.contentDescription
        val deliveryAccessibility = this@ShoppingLiveViewerProductView.getStringOrEmpty(deliveredFlag.contentDescription)
        val titleAccessibility = tvProductTitle.text
        // Read back from the TextView set just above, falling back to empty when it is null.
        val discountRateAccessibility = tvDiscountRate.contentDescription ?: ""
        val priceAccessibility = tvPrice.text

        // 접근성 설명 업데이트
        contentDescription = "$outOfStockSoonAccessibility\n$couponAccessibility\n$deliveryAccessibility\n" +
                "$titleAccessibility\n$discountRateAccessibility\n$priceAccessibility\n"
        this@ShoppingLiveViewerProductView.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.shopping_live_viewer_accessibility_open_product)

        // 상품 더보기 접근성 설명 업데이트
        val productMoreAccessibilityDescription = ResourceUtils.getFormattedString(
            R.string.shopping_live_viewer_accessibility_product_count,
            productCount
        ) + " " + tvProductMore.text
        layoutProductMore.apply {
            contentDescription = productMoreAccessibilityDescription
            this@apply.setAccessibilityDelegate(AccessibilityDelegateTypes.BUTTON, R.string.shopping_live_viewer_accessibility_open_product_list)
        }
    }

    /**
     * Shows the product "more" area when isProductMoreVisible is true. Otherwise it returns before
     * binding the count, colors or click.
     */
    private fun bindProductMore(
        representProductBinding: LayoutShoppingLiveViewerProductRepresentBinding,
        productItem: IShoppingLiveViewerProductItemDisplay,
        currentDisplay: IShoppingLiveViewerProductDisplay
    ) {
        with(representProductBinding) {
            layoutProductMore.applyVisibleIfSet(currentDisplay.isProductMoreVisible())
            if (currentDisplay.isProductMoreVisible().not()) return

            val productCount = currentDisplay.productTabProductCount
            // Just as in the banner "more" area, a count of one hides the number while the area
            // stays.
            tvProductMoreCount.applyVisibleIfSet(productCount > 1)
            tvProductMoreCount.text = productCount.toString()

            // 타입별 색상 및 구분선
            tvProductMoreCount.setTextColor(moreCountColor)
            tvProductMore.setTextColor(moreCountColor)
            viewDivider.setBackgroundColor(dividerColor)

            layoutProductMore.setThrottledClickListener(useAreaPosition = true) {
                sendProductListClick(currentDisplay.hasPlaceProduct(), it)
                // Opens the "more" link of the currently bound product item.
                callback?.openUrl(productItem.getProductMoreLink(requestInfo))
            }
        }
    }

    /**
     * Alternates the max-benefit price and regular price layouts every 2 s. On the first pass the
     * max-benefit price is shown with no animation. On later passes the previous view animates out
     * and the current one slides up from the price container's height.
     */
    private fun startPriceTextRollingIfNeeded(representViewBinding: LayoutShoppingLiveViewerProductRepresentBinding) {
        runCatching {
            // Stops any earlier price loop so only one coroutine drives the shared
            // representAnimViews list.
            stopRepresentRolling()
            // 최대혜택가와 가격 뷰 설정
            representAnimViews += listOf(
                representViewBinding.layoutMaxDiscountPrice,
                representViewBinding.layoutPrice
            )

            representRollingJob = representViewBinding.root.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                var index = 0
                var previousView: View? = null
                val duration = 4F / 3F

                while (true) {
                    // The index advances right after picking the view, wrapping 0→1→0, so the next
                    // pass takes the other view.
                    val currentView = representAnimViews[index].also {
                        it.show()
                        if (++index > representAnimViews.lastIndex) {
                            index = 0
                        }
                    }

                    // Null only on the first pass, which is why the first view appears without a
                    // transition.
                    if (previousView != null) {
                        previousView.animateHide(duration)
                        currentView.animateSlideIn(representViewBinding.layoutPriceContainer.height, duration)
                    }
                    delay(REPRESENT_PRODUCT_ANIMATION_INTERVAL)
                    previousView = currentView
                }
            }
        }.onFailure {
            ShoppingLiveViewerLogger.reportError(TAG, "ProductModule > $TAG > startPriceTextRollingIfNeeded > ${requestInfo?.neloLogString}", it)
        }
    }

    private fun sendMainSlotImpressionLog(
        isPlace: Boolean,
        nlogContentsParam: ShoppingLiveViewerNlogEvtShpContentsParamCustom?,
        boundsWithMe: IntArray
    ) {
        // Once sent, later binds, including each rotation step, log no further impressions until
        // reset.
        if (impressionSent) return
        // Place products and ordinary products log under different slot events with the same
        // bounds and parameter.
        if (isPlace) {
            ShoppingLiveViewerNlogClient.sendNlogCustomImpressionEvent2(
                ShoppingLiveViewerNlogClickEvent.VW_PDBN_P_MAIN_PD_SLOT,
                boundsWithMe,
                nlogContentsParam
            )
        } else {
            ShoppingLiveViewerNlogClient.sendNlogCustomImpressionEvent2(ShoppingLiveViewerNlogClickEvent.VW_PDBN_MAIN_PD_SLOT, boundsWithMe, nlogContentsParam)
        }
        impressionSent = true
    }

    private fun sendProductSlotClick(
        isPlace: Boolean,
        nlogContentsParam: ShoppingLiveViewerNlogEvtShpContentsParamCustom?,
        boundsWithMe: IntArray
    ) {
        // Follows the same place versus ordinary event split as the impression log.
        if (isPlace) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_PDBN_P_MAIN_PD_SLOT, boundsWithMe, nlogContentsParam)
        } else {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_PDBN_MAIN_PD_SLOT, boundsWithMe, nlogContentsParam)
        }
    }

    private fun sendProductListClick(isPlace: Boolean, boundsWithMe: IntArray) {
        if (isPlace) {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_PDBN_P_PD_LIST_SLOT, boundsWithMe)
        } else {
            ShoppingLiveViewerNlogClient.sendNlogClickEvent2(ShoppingLiveViewerNlogClickEvent.VW_PDBN_PD_LIST, boundsWithMe)
        }
    }

    // 기존 상품 디스플레이 정보와 새 상품 디스플레이 정보를 받아서 상품 키 목록이 다른지 비교
    private fun hasProductListChanged(
        // 이전 디스플레이 정보 (nullable) - 첫 호출 시 null 가능
        old: IShoppingLiveViewerProductDisplay?,
        // 새로 받은 디스플레이 정보 (non-nullable)
        new: IShoppingLiveViewerProductDisplay
    ): Boolean {
        // old가 null인 경우 키 목록도 null
        val oldKeys = old?.representProductList?.map { it.getProductKey() }

        // With a null old display, oldKeys is null and never equals the new list, so the first
        // call always reports a change. Otherwise, keys ["A","B"] against ["A","C"] also differ.
        val newKeys = new.representProductList.map { it.getProductKey() }

        // 키 목록을 구조적으로 비교하여 변경 여부 반환
        return oldKeys != newKeys
    }

    /**
     * False when nothing has been bound yet, so the first bind never animates; otherwise true only
     * when the keys differ.
     */
    private fun isDifferentProductKey(productKey: String?) =
        lastProductKey?.let { it != productKey } ?: false

    private fun stopRepresentRolling() {
        // Clears pending view animations before the views are dropped, then cancels the loop.
        representAnimViews.forEach { it.clearAnimation() }
        representAnimViews.clear()
        representRollingJob?.cancel()
        representRollingJob = null
    }

    /**
     * Cancels the product rotation together with both sub-loops, because a new bind makes their
     * views obsolete.
     */
    fun stopRolling() {
        // Cancels any view-property animation still running on the last slid-in content.
        rollingAnimatedView?.animate()?.cancel()
        rollingJob?.cancel()
        rollingJob = null
        stopRepresentRolling()
        stopFlagRolling()
    }

    private fun stopFlagRolling() {
        flagAnimViews.forEach { it.clearAnimation() }
        flagAnimViews.clear()
        flagRollingJob?.cancel()
        flagRollingJob = null
    }

    /**
     * 대표 상품 롤링 처리 (오류 발생 시 롤링 중지)
     */
    fun initRepresentProductRollingAnimation() {
        // Cancels every running loop first, so only one rotation job exists at a time.
        stopRolling()

        // Any error escaping the loop is reported and all rotation is stopped; errors inside the
        // bind itself are already caught by its own runCatching.
        val handler = CoroutineExceptionHandler { _, error ->
            ShoppingLiveViewerLogger.reportError(TAG, "$TAG > startRepresentProductRollingAnimation > message=${error.message}", error)
            stopRolling()
        }
        // Launch requires a lifecycle scope from the host; without one, rollingJob stays null and
        // refreshRepresentProducts will retry on the next update.
        rollingJob = lifecycleScope?.launch(handler) {
            rollingIndex = 0 // 인덱스 초기화
            while (true) {
                // 10초마다 상품 교체
                bindRollingProduct()
                delay(REPRESENT_PRODUCT_ROLLING_INTERVAL)
                // Increments through the folding getter, so with 3 products the index runs 0, 1,
                // 2, then the stored 3 reads back as 0.
                rollingIndex = rollingIndex + 1
            }
        }
    }

    /**
     * Clears the displayed content and loops but keeps host, callback and data. It also re-arms
     * the impression log for the next layout.
     */
    fun reset() {
        parentView?.removeAllViews()
        stopRolling()
        impressionSent = false
    }

    /**
     * Drops every reference, including parentView, so nothing can be bound until initialize is
     * called again.
     */
    fun release() {
        stopRolling()
        rollingAnimatedView = null
        parentView?.removeAllViews()
        parentView = null
        requestInfo = null
        callback = null
        productDisplay = null
        lastProductKey = null
        productListChanged = false
    }

    /**
     * Must precede setProductDisplay: without a host, the bind paths add nothing and no rotation
     * can launch.
     */
    fun initialize(
        parentView: ViewGroup,
        viewerRequestInfo: ShoppingLiveViewerRequestInfo,
        productViewCallback: IShoppingLiveViewerProductViewCallback? = null
    ) {
        // 라이브 뷰어 화면 밖에 붙은 경우(또는 확인 불가)에는 대체 테마 사용
        isAltTheme = runCatching {
            // The alternate theme is used unless the host belongs to a ShoppingLiveViewerFragment;
            // findFragment throws when no fragment is found, which getOrDefault turns into true.
            parentView.findFragment<Fragment>() !is ShoppingLiveViewerFragment
        }.getOrDefault(true)
        this.parentView = parentView
        this.requestInfo = viewerRequestInfo
        this.callback = productViewCallback
        parentView.removeAllViews()
    }

    /**
     * Stores max-discount entries and rebinds the current product so its price can alternate with
     * the max-benefit price. Null data or a null list stores null and returns without rebinding.
     */
    fun setMaxDiscountList(data: ShoppingLiveProductMaxDiscountListResult?) {
        maxDiscountResults = data?.shoppingProductDiscounts
        if (data?.shoppingProductDiscounts == null) return

        // Banners and an empty product tab do not show max-benefit prices, so the entries are
        // discarded.
        if (productDisplay?.hasBanner().isTrue() || productDisplay?.productTabProductCount == 0) {
            maxDiscountResults = null
            return
        }
        bindRollingProduct()
    }

    /**
     * Entry point for new display data: it records whether the product key list changed, then
     * shows nothing, a banner, or representative products.
     */
    fun setProductDisplay(productInfo: IShoppingLiveViewerProductDisplay) {
        // 새롭게 업데이트된 productDisplay가 이전 productDisplay와 화면 업데이트에 영향을 끼치는 변화가 있는지 확인
        val hasProductListChanged = hasProductListChanged(productDisplay, productInfo)
        productListChanged = hasProductListChanged
        productDisplay = productInfo

        // With neither a banner nor a product, the slot is emptied and all loops stop.
        if (productInfo.hasBannerOrProduct().not()) {
            parentView?.removeAllViews()
            stopRolling()
            return
        }

        // A banner takes precedence over representative products when both are present.
        if (productInfo.hasBanner()) {
            bindBannerView()
        } else {
            refreshRepresentProducts()
        }
    }

    /**
     * Detaching releases all references and stops every loop, so a reattached view needs
     * initialize and data again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }
}
