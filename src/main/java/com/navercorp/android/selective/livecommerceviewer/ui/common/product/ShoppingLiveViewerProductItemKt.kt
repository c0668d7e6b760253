/*
 * Maps product list data to recycler view items and sizes a product item's ConstraintLayout.
 * toViewerItem picks an item class from the runtime type of the info and, for product infos, from
 * its external checks. applyItemLayout turns ShoppingLiveViewerProductItem.getSpanAndHeight into
 * side padding and a capped width.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import androidx.constraintlayout.widget.ConstraintLayout
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.IShoppingLiveViewerProductListMoreBtnItemInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductItemInfo
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimens
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setWidth
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import kotlin.math.min

/**
 * [IShoppingLiveViewerProductListItemInfo]를 [ShoppingLiveViewerItem]으로 변환한다.
 */
fun IShoppingLiveViewerProductListItemInfo.toViewerItem(): ShoppingLiveViewerItem<*>? {
    return when (this) {
        is ShoppingLiveViewerProductItemInfo -> {
            when {
                // Banner is tested before external product, so an info for which both checks hold
                // becomes a banner item; any other info type yields null.
                isExternalBanner() -> ShoppingLiveViewerExternalProductBannerItem(this)
                isExternalProduct() -> ShoppingLiveViewerExternalProductItem(this)
                else -> ShoppingLiveViewerProductItem(this)
            }
        }
        is IShoppingLiveViewerProductListMoreBtnItemInfo -> ShoppingLiveViewerProductListMoreBtnItem(this)
        else -> null
    }
}

// 열 개수에 맞춰 좌우 패딩을 지정하고, 화면 폭을 열 개수로 나눈 값을 넘지 않게 가로 길이를 정한다
fun ConstraintLayout.applyItemLayout() {
    val (span, height) = ShoppingLiveViewerProductItem.getSpanAndHeight(context)
    // A single column gets E5 padding on both sides; any other span gets D5.
    val padding = context.getDimens(if (span == 1) R.dimen.E5 else R.dimen.D5)
    setPadding(padding, paddingTop, padding, paddingBottom)
    // Candidate width: the height value converted from dp to px, plus the left and right padding.
    val pxHeight = height.dpIntToPx() + padding * 2

    val screenWidthPx = LayoutUtils.getScreenWidthPx(context)
    val maxWidth = screenWidthPx - context.getDimens(R.dimen.y6) * 2 - context.getDimens(R.dimen.q6) * 2
    // Integer division drops the remainder, e.g. a maxWidth of 1000 px over a span of 3 gives 333
    // px.
    val maxPad = (maxWidth / span)

    // The smaller value wins, so the item never grows past its share of the usable width.
    setWidth(min(maxPad, pxHeight))
}
