/*
 * Holds a report's reason text, seconds value and reason type as an
 * IShoppingLiveViewerReportCreate.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model

data class ShoppingLiveViewerLiveReportCreate(
    val userReason: String,
    val userReasonSeconds: Long,
    val userReasonType: String
) : IShoppingLiveViewerReportCreate
