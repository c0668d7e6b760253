package com.navercorp.android.selective.livecommerceviewer.data.common.model

/**
 * The agreements of the viewer's user as last fetched, kept on the device with the time they were
 * written.
 */
data class ShoppingLiveViewerAgreementLocalInfo(
    val list: List<ShoppingLiveViewerAgreementResult>?,
    val writeTime: Long,
)
