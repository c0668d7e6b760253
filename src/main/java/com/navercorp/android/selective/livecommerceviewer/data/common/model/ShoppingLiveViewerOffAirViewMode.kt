/*
 * Pairs a live status with a clicked flag, compared by value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

data class ShoppingLiveViewerOffAirViewMode(val status: ShoppingLiveStatus, val clicked: Boolean)
