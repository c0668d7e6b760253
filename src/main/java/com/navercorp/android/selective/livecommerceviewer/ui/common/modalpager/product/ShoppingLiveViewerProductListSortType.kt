/*
 * Sort orders for the product list, each carrying its display text.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product

enum class ShoppingLiveViewerProductListSortType(val text: String) {
    RECOMMEND("추천순"),
    POPULAR("인기순");

    fun isRecommend() = this == RECOMMEND
}
