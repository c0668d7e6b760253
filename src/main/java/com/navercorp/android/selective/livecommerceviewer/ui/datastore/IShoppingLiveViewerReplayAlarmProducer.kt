/*
 * Declares the replay alarm data as properties rather than getters: alarm state and live info as
 * LiveData, channel events as a SharedFlow of Unit, a nullable notification id, and suspend calls
 * to switch the alarm.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.SharedFlow

/**
 * [IShoppingLiveViewerReplayDataStore] 중 다시보기 알림 관련 데이터 생산자
 */
interface IShoppingLiveViewerReplayAlarmProducer : IShoppingLiveViewerReplayDataStore {

    val alarmOnData: LiveData<Boolean>

    val channelEvents: SharedFlow<Unit>

    val liveInfoData: LiveData<ShoppingLiveViewerLiveInfoResult>

    val smartNotificationId: Long?

    fun setNightPushAccepted(value: Boolean?)

    suspend fun updateAlarmOn(isFromCouponModal: Boolean)

    suspend fun updateAlarmOff()
}
