/*
 * Holds the status flags that decide which badges and bands show. Only the introducing band has a
 * default, and it defaults to visible.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

interface IShoppingLiveViewerProductStatus {
    fun isShowTodayDispatch(): Boolean
    fun isOutOfStockSoonVisible(): Boolean
    fun isArrivalGuaranteeVisible(): Boolean
    fun isLoungeProductVisible(): Boolean

    fun isIntroducingBandVisible(): Boolean = true
}
