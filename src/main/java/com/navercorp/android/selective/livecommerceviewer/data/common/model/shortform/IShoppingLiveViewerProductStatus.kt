package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

interface IShoppingLiveViewerProductStatus {
    val isShowTodayDispatch: Boolean
    val isOutOfStockSoonVisible: Boolean
    val isArrivalGuaranteeVisible: Boolean
    val isLoungeProductVisible: Boolean

    /**
     * Defaults to true, so the band shows unless an implementation overrides it.
     */
    val isIntroducingBandVisible: Boolean
        get() = true
}
