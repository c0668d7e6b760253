package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsBanner
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.contents.ShoppingLiveViewerContentsTextResult
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerContentsTitleAndProductBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyBoldToFirstMatch
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyColoredSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.makeTextAppearanceSpan
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.hide
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isTrue
import com.navercorp.android.selective.livecommerceviewer.tools.extension.makeBoldTarget
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setWordBreakText
import com.navercorp.android.selective.livecommerceviewer.tools.extension.show
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadRoundedWithAlpha
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ShoppingLiveViewerDateUtil

/**
 * Top-level values, so each threshold is converted to px once, when this file is first loaded.
 */
internal val LARGE_SCREEN_THRESHOLD = 580.dpIntToPx()

private val MEDIUM_SCREEN_THRESHOLD = 360.dpIntToPx()

private val SMALL_SCREEN_THRESHOLD = 344.dpIntToPx()

private val LARGE_LAYOUT_OFFSET = 500.dpIntToPx()

private val MEDIUM_LAYOUT_OFFSET = 330.dpIntToPx()

private val SMALL_LAYOUT_OFFSET = 160.dpIntToPx()

/**
 * 화면 너비에 따라 오프셋을 계산하여 반환합니다.
 *
 * @param view 기준이 되는 view
 * @return 계산된 오프셋 (px 단위)
 */
fun getHorizontalOffset(view: View): Int = view.calculateHorizontalOffset()

/**
 * 화면 너비에 따라 오프셋을 계산하여 반환합니다.
 *
 * @param view 기준이 되는 view
 * @return 계산된 오프셋 (px 단위)
 */
fun getTopOffset(view: View) = view.calculateTopOffset()

/**
 * 화면 너비에 따라 적절한 span count 를 반환합니다.
 * - LARGE_SCREEN_THRESHOLD 이상은 3, SMALL_SCREEN_THRESHOLD 이상은 2, 나머지는 1
 *
 * @return 계산된 Span Count
 */
fun RecyclerView.getSpanCount(): Int {
    val screenWidthPx = LayoutUtils.getScreenWidthPx(context)

    // For example, 600dp gives 3 columns, 400dp gives 2 and 320dp gives 1.
    return if (screenWidthPx >= LARGE_SCREEN_THRESHOLD) {
        3
    } else if (screenWidthPx >= SMALL_SCREEN_THRESHOLD) {
        2
    } else {
        1
    }
}

/**
 * 라벨과 구분선의 표시 여부에 따라 여백 값을 반환합니다.
 *
 * @param isLabelVisible 라벨 표시 여부
 * @param isDividerVisible 구분선 표시 여부
 * @return 여백 (px 단위)
 */
fun getLabelSpacing(isLabelVisible: Boolean, isDividerVisible: Boolean): Int {
    // 20dp is added only when both the label and the divider are hidden, so a section with neither
    // still gets a gap; otherwise 0.
    return if (!isLabelVisible && !isDividerVisible) 20.dpIntToPx() else 0
}

/**
 * 제목과 상품 또는 배너 정보를 바인딩합니다.
 *
 * @param title 표시할 제목 텍스트 (nullable)
 */
fun LayoutShoppingLiveViewerContentsTitleAndProductBinding.bindTitleAndProduct(
    title: String?,
    banner: ShoppingLiveViewerContentsBanner?,
    product: ShoppingLiveViewerContentsProductResult?,
) {

    // A null title leaves whatever text the view already shows.
    title?.let {
        ratingText.setWordBreakText(it)
    }

    // Everything starts hidden so nothing from an earlier bind lingers. If both banner and product
    // are set, or neither is, both views stay hidden.
    footerLayout.hide()
    productLayout.hide()
    titleLayout.hide()

    likeImage.applyVisibleIfSet(false)
    thumbnailImage.applyVisibleIfSet(false)
    productImage.applyVisibleIfSet(false)
    moreImage.applyVisibleIfSet(false)
    badgeImage.applyVisibleIfSet(false)

    // 배너 없이 상품만 있는 경우
    if (banner == null && product != null) {
        footerLayout.show()

        // The thumbnail is requested as a small square variant of the image URL.
        shareImage.loadRoundedWithAlpha(product.imageUrl?.applyThumbnailType(ThumbnailType.SQUARE_SMALL), 4)

        // 상품 텍스트
        deliveryText.text = product.productText

        // 할인율
        discountText.bindDiscountRate(product)

        // 가격
        priceText.bindPrice(product)

        // 아이콘
        likeImage.applyVisibleIfSet(product.isLiveDiscountAble.isTrue)
        thumbnailImage.applyVisibleIfSet(product.arrivalGuarantee.isTrue)
        productImage.applyVisibleIfSet(product.arrivalGuaranteeHope.isTrue)
        moreImage.applyVisibleIfSet(product.isTodayDispatchVisible())
        badgeImage.applyVisibleIfSet(product.isFreeDeliveryVisible())

        // The label row is shown only if at least one icon above turned visible; with none it
        // stays hidden.
        titleLayout.children.forEach { view ->
            // 표시 중인 아이콘이 있으면 라벨 영역 표시
            if (view.isVisible) {
                titleLayout.show()
            }
        }

        Logger.debugLog("LayoutShoppingLiveViewerContentsTitleAndProductBinding",
            ("title = ${title}" +
                    " \nproduct.arrivalGuarantee = ${product.arrivalGuarantee}, ivArrivalGuarantee = ${thumbnailImage.isVisible}" +
                    " \nproduct.todayDispatch = ${product.todayDispatch}, ivTodayDispatch = ${moreImage.isVisible}" +
                    " \nproduct.isLiveDiscountAble = ${product.isLiveDiscountAble}, ivSpecialPrice = ${likeImage.isVisible}" +
                    " \nproduct.freeDelivery = ${product.freeDelivery}, ivFreeDelivery = ${badgeImage.isVisible}"))
    }

    // 상품 없이 배너만 있는 경우
    if (banner != null && product == null) {
        productLayout.show()
        // The banner branch always shows the label row, although every icon in it was hidden
        // above.
        titleLayout.show()

        // 배너 썸네일
        couponImage.loadRoundedWithAlpha(banner.imageUrl?.applyThumbnailType(ThumbnailType.SQUARE_SMALL), 4)

        // 부제목 유무에 따라 배너 제목 줄 수 조정
        val subTitle = banner.subTitle
        // With a subtitle the banner title is cut to one line to make room; without one it may use
        // two.
        if (!subTitle.isNullOrBlank()) {
            subtitleText.maxLines = 1
            banner.title?.let { t ->
                subtitleText.setWordBreakText(t)
            }
            titleText.show()
            titleText.setWordBreakText(subTitle)
        } else {
            subtitleText.maxLines = 2
            banner.title?.let { t ->
                subtitleText.setWordBreakText(t)
            }
            titleText.hide()
        }
    }
}

@SuppressLint("SetTextI18n")
private fun TextView.bindDiscountRate(result: ShoppingLiveViewerContentsProductResult) {
    // An invalid rate hides the view instead of showing an empty or wrong value.
    if (!result.isValidDiscountRate) {
        hide()
        return
    }

    // The rate is followed by a suffix from a string resource.
    text = "${result.discountRate}${ResourceUtils.getStringResource(R.string.L7)}"

    show()
}

/**
 * 가격 텍스트를 바인딩합니다. 가격이 없으면 숨깁니다.
 *
 * @param result 가격 정보를 가진 상품
 */
private fun TextView.bindPrice(result: ShoppingLiveViewerContentsProductResult) {
    val priceString = result.priceString
    if (priceString == null) {
        hide()
    } else {
        // Only the part matching numberFormattedString is made bold inside the full price text.
        text = priceString.makeBoldTarget(result.numberFormattedString)

        show()
    }
}

/**
 * 날짜를 두 줄 형식으로 바인딩
 * @param dateString 변환할 날짜 문자열
 */
fun TextView.bindDate(dateString: String?) {
    // A null date string leaves the current text unchanged.
    dateString?.let { str ->
        ShoppingLiveViewerDateUtil.parseDateWithPattern(str).let { date ->

            val dateText1 = ShoppingLiveViewerDateUtil.formatDateWithPattern(
                date, ResourceUtils.getStringResource(R.string.S5))
            // Both lines come from one parsed date, each with its own pattern and text style.
            val span1 = dateText1.makeTextAppearanceSpan(context, R.style.G4, 0, dateText1.length)

            val dateText2 = ShoppingLiveViewerDateUtil.formatDateWithPattern(
                date, ResourceUtils.getStringResource(R.string.R5))
            val span2 = dateText2.makeTextAppearanceSpan(context, R.style.H4, 0, dateText2.length)

            // \n 줄 바꿈 포함
            text = span1.append("\n").append(span2)
        }
    }
}

/**
 * 라벨 목록에 색깔 정보와 bold 텍스트를 적용하여 TextView에 설정하는 함수
 *
 * @param label 처리할 ShoppingLiveViewerContentsTextResult 목록
 */
fun TextView.bindLabelList(label: List<ShoppingLiveViewerContentsTextResult>) {
    val finalSpannable = SpannableStringBuilder("") // 최종 SpannableStringBuilder

    // Entries are joined with no separator. An entry with null text is skipped, and one with null
    // rgb keeps the view's default color.
    label.forEach { textResult ->
        textResult.text?.let { text ->
            val spannable = SpannableStringBuilder(text)

            // 색깔 정보 적용
            textResult.rgb?.let { rgb ->
                spannable.applyColoredSpan(rgb, 0, text.length)
            }

            // bold 텍스트 처리
            if (textResult.bold == true) {
                spannable.applyBoldToFirstMatch(text)
            }

            // 처리된 Spannable 텍스트를 최종 Spannable에 추가
            finalSpannable.append(spannable)
        }
    }

    // 최종적으로 TextView에 설정
    text = finalSpannable
}

/**
 * 화면 너비에 따라 오프셋을 계산하는 내부 메서드
 *
 * @return 계산된 오프셋 (px 단위)
 */
private fun View.calculateHorizontalOffset(): Int {
    val screenWidthPx = LayoutUtils.getScreenWidthPx(context)

    // Half of what is left after the layout width. At 600dp: (600 - 500) / 2 = 50dp. At 400dp:
    // (400 - 330) / 2 = 35dp. At 320dp: (320 - 160) / 2 = 80dp.
    return if (screenWidthPx >= LARGE_SCREEN_THRESHOLD) {
        (screenWidthPx - LARGE_LAYOUT_OFFSET) / 2
    } else if (screenWidthPx >= SMALL_SCREEN_THRESHOLD) {
        (screenWidthPx - MEDIUM_LAYOUT_OFFSET) / 2
    } else {
        (screenWidthPx - SMALL_LAYOUT_OFFSET) / 2
    }
}

/**
 * 화면 너비에 따라 오프셋을 계산하는 내부 메서드
 *
 * @return 계산된 오프셋 (px 단위)
 */
private fun View.calculateTopOffset(): Int {
    val screenWidthPx = LayoutUtils.getScreenWidthPx(context)

    // The middle step starts at 360dp here but at 344dp for the horizontal offset. A 350dp screen
    // gets the medium horizontal offset but only 7dp here.
    return if (screenWidthPx >= LARGE_SCREEN_THRESHOLD) {
        40.dpIntToPx()
    } else if (screenWidthPx >= MEDIUM_SCREEN_THRESHOLD) {
        15.dpIntToPx()
    } else {
        7.dpIntToPx()
    }
}
