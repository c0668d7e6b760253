package com.navercorp.android.selective.livecommerceviewer.ui.datastore

/**
 * [IShoppingLiveViewerLiveDataStore] 중 시청 리워드 생산 담당
 */
interface IShoppingLiveViewerWatchingRewardProducer : IShoppingLiveViewerLiveProducer {

    /**
     * 시청 리워드 값
     */
    fun setWatchingReward(value: String)
}
