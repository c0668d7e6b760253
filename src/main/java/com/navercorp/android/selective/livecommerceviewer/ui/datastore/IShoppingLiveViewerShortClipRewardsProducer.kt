package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData

/**
 * [IShoppingLiveViewerShortClipDataStore] 중 리워즈 관련 데이터 생산자
 */
interface IShoppingLiveViewerShortClipRewardsProducer : IShoppingLiveViewerShortClipDataStore {

    /**
     * 리워즈 문구
     */
    fun setRewardsMessage(value: String)

    /* Asked for by the short clip rewards view model. */
    val canRequestRewards: LiveData<Boolean>
    fun setCanRequestRewards(value: Boolean)
    val isRewardsHidden: LiveData<Boolean>
    fun setRewardsHidden(value: Boolean)
    val rewardsDisabled: LiveData<Boolean>
    fun isRewardsDisabled(): Boolean
    fun setRewardsDisabled(value: Boolean)
    fun isPopupBlocked(): Boolean
    fun setPopupBlocked(value: Boolean)
}
