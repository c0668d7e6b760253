package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay

/**
 * 상품 리스트 데이터
 */
data class ShoppingLiveViewerProductListResult<T : IShoppingLiveViewerProductItemDisplay>(
    val list: List<T>?,
    val page: Long?,
    val totalCount: Long?,
    val totalPage: Long?
)
