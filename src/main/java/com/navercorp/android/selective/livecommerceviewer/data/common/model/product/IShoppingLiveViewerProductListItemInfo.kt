package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

/**
 * 상품 목록 아이템 인터페이스: the product items and the more button of a product list.
 */
interface IShoppingLiveViewerProductListItemInfo
