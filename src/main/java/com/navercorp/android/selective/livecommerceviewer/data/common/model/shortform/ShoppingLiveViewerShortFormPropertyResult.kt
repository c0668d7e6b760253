/*
 * Wraps the non-null tracker set carried by a short-form property response.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.shortform

internal data class ShoppingLiveViewerShortFormPropertyResult(
    val trackers: ShoppingLiveViewerShortFormTrackersResult
)
