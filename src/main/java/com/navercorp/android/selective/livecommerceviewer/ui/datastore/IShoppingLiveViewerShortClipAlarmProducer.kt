/*
 * Declares short clip alarm data: alarm state as LiveData, events as a Unit SharedFlow, a nullable
 * notification id, a night push setter and suspend calls switching the alarm.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.SharedFlow

/**
 * [IShoppingLiveViewerShortClipDataStore] 중 쇼트클립 알림 관련 데이터 생산자
 */
interface IShoppingLiveViewerShortClipAlarmProducer : IShoppingLiveViewerShortClipDataStore {

    val unitFlow: SharedFlow<Unit>

    val smartNotificationId: Long?

    fun getIsAlarmOnState(): LiveData<Boolean>

    fun setNightPushAccepted(value: Boolean?)

    suspend fun turnAlarmOn(isFromCouponModal: Boolean)

    suspend fun turnAlarmOff()
}
