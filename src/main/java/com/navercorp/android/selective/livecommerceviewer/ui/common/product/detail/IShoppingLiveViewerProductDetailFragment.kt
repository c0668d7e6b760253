package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

/**
 * 상품 상세 페이지에서 처리되어야 할 method
 */
interface IShoppingLiveViewerProductDetailFragment {
    /**
     * Link opening and loading state are handled by the implementing fragment.
     */
    fun openLinkUrl(linkUrl: String)
    fun showLoginDialog()
    fun popProductDetailFragment()
}
