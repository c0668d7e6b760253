/*
 * Request body for reporting a comment, with type defaulting to ETC.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

internal data class ShoppingLiveViewerReportCreate(
    val commentNo: Long,
    val reportReason: String? = "",
    val reportType: String? = "ETC"
)
