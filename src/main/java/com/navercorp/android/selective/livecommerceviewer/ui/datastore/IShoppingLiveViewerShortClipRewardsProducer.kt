package com.navercorp.android.selective.livecommerceviewer.ui.datastore

/**
 * [IShoppingLiveViewerShortClipDataStore] 중 리워즈 관련 데이터 생산자
 */
interface IShoppingLiveViewerShortClipRewardsProducer : IShoppingLiveViewerShortClipDataStore {

    /**
     * 리워즈 문구
     */
    fun setRewardsMessage(value: String)
}
