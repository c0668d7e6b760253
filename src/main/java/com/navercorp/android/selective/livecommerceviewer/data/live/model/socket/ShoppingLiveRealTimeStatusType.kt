package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

/**
 * Type of a real-time status message from the live socket. Only VIEW_COUNT is named by the
 * viewer code; a type the server sends that is not listed here reads as null, which makes the
 * message invalid (see [ShoppingLiveViewerRealTimeStatusResult.isValid]).
 */
enum class ShoppingLiveRealTimeStatusType {
    VIEW_COUNT,
}
