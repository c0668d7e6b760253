package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform.IShoppingLiveViewerProductItemDisplay

/**
 * [IShoppingLiveViewerShortClipDataStore] 중 상품 데이터 생산자
 */
interface IShoppingLiveViewerShortClipProductProducer : IShoppingLiveViewerShortClipDataStore {

    /**
     * 상품 아이템 표시 정보를 전달한다.
     * @param productItemDisplay 표시할 상품 정보
     */
    suspend fun showProductItem(productItemDisplay: IShoppingLiveViewerProductItemDisplay)

    /**
     * 상품 노출여부
     */
    fun setProductVisible(value: Boolean)
}
