package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

/**
 * 더보기 버튼 아이템 인터페이스
 */
interface IShoppingLiveViewerProductListMoreBtnItemInfo : IShoppingLiveViewerProductListItemInfo {
    /**
     * 더보기 버튼 visibility 값 확인
     */
    fun isGone(): Boolean

    /**
     * Second flag beside isGone; each implementing item defines when it returns true.
     */
    fun isOtherMoreItem(): Boolean

    /**
     * 더보기 버튼 클릭 처리
     */
    fun onClickMoreBtnItem()
}
