/*
 * Carries the user's report reason text and type, typed as the live viewer's report-create
 * interface.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip.model

import com.navercorp.android.selective.livecommerceviewer.data.live.model.IShoppingLiveViewerReportCreate

data class ShoppingLiveViewerShortClipReportCreate(
    val userReason: String,
    val userReasonType: String,
) : IShoppingLiveViewerReportCreate
