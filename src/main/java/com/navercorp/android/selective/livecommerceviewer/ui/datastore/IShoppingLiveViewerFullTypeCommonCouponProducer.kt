/*
 * Coupon loading and requests suspend; requestAllCoupons takes a () -> Unit callback, and
 * setCouponId accepts null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.datastore

interface IShoppingLiveViewerFullTypeCommonCouponProducer {

    suspend fun loadCoupons()

    suspend fun requestAllCoupons(
        requestChannelAllCoupons: () -> Unit,
    )

    fun setCouponId(value: Long?)

}
