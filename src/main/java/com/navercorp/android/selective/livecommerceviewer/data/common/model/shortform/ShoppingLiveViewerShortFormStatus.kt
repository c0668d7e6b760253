package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

/**
 * Single constant, so these flags hold for every short-form result.
 */
enum class ShoppingLiveViewerShortFormStatus: IShoppingLiveViewerProductStatus {
    OPENED;

    override fun isShowTodayDispatch(): Boolean {
        return true
    }

    // 도착보장 노출 여부
    override fun isArrivalGuaranteeVisible(): Boolean {
        return true
    }

    // 소개밴드 버튼 사용여부
    override fun isIntroducingBandVisible(): Boolean {
        // Keeps the interface default instead of forcing a value.
        return super.isIntroducingBandVisible()
    }

    // 라운지 상품 노출 여부
    override fun isLoungeProductVisible(): Boolean {
        return true
    }

    // 품절 임박 상품 노출 여부
    override fun isOutOfStockSoonVisible(): Boolean {
        return true
    }

}
