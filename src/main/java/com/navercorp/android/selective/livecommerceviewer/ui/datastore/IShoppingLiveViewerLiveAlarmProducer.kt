/*
 * Declares, as an interface, the live alarm data a consumer reads and changes: observable alarm
 * and live info state, a night push setting, and suspend calls that turn the alarm on or off.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.SharedFlow

/**
 * [IShoppingLiveViewerLiveDataStore] 중 라이브 알림 관련 데이터 생산자
 */
interface IShoppingLiveViewerLiveAlarmProducer : IShoppingLiveViewerLiveProducer {

    fun isAlarmOn(): LiveData<Boolean>

    /**
     * Each event carries no value beyond its arrival, as Unit.
     */
    fun getChannelEvents(): SharedFlow<Unit>


    fun getSmartNotificationId(): Long?

    fun getLiveInfoResult(): LiveData<ShoppingLiveViewerLiveInfoResult>

    fun setNightPushAccepted(value: Boolean?)

    suspend fun updateAlarmOn(isFromCouponModal: Boolean)

    suspend fun updateAlarmOff()
}
