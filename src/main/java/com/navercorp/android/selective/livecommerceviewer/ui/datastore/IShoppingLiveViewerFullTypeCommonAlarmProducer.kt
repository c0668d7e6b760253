/*
 * Alarm setters: updateAlarm and refreshAlarm suspend, and setAlarmEnabled accepts null as well as
 * true and false.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

interface IShoppingLiveViewerFullTypeCommonAlarmProducer {

    fun setAlarmEnabled(value: Boolean?)

    suspend fun updateAlarm(isFromCouponModal: Boolean)

    suspend fun refreshAlarm()
}
