package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.data.live.model.socket.ShoppingLiveViewerSessionIoNoticeResult

/**
 * Combines the live data store with the common, full-type, player-event and shadow-event
 * producers, so one implementation serves all of these roles for a live broadcast.
 */
interface IShoppingLiveViewerLiveProducer :
    IShoppingLiveViewerLiveDataStore,
    IShoppingLiveViewerCommonProducer,
    IShoppingLiveViewerFullTypeCommonProducer,
    IShoppingLiveViewerPlayerEventProducer,
    IShoppingLiveViewerFullTypeShadowEventProducer {
    /**
     * All four values arrive in one call, and each may be null.
     */
    fun updateExtraResult(
        value: ShoppingLiveExtraResult?,
        requestParams: ShoppingLiveExtraRequestParams?,
        isPollingMode: Boolean?,
        pollingModeStartTime: Long?
    )

    fun updateLiveStatus(value: ShoppingLiveStatus?)

    suspend fun reloadLive()

    fun setPreviousLiveStatus(value: ShoppingLiveStatus?)

    fun setEnabled(value: Boolean?)

    override fun setVisible(value: Boolean)

    /**
     * from is required even when value is null.
     */
    fun applyLiveInfo(value: ShoppingLiveViewerLiveInfoResult?, from: String)

    /**
     * Takes a non-null Boolean, unlike setEnabled.
     */
    fun setLoading2(value: Boolean)

    suspend fun handleWebData(value: ShoppingLiveViewerWebDataResult)


    /* Members the implementation (ShoppingLiveViewerLiveDataStore) has under these names. */
    fun setVisible2(value: Boolean)
    fun setRollingBanner(value: Boolean?)
    suspend fun emitWatchingRewardState(value: Boolean)
    fun notifyRefresh()
    fun setExtraIoNotice(value: ShoppingLiveViewerSessionIoNoticeResult?)
    fun setSessionIoNotice(value: ShoppingLiveViewerSessionIoNoticeResult?)
}
