/*
 * Two constants, each holding its name in lowercase as value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

enum class ShoppingLiveViewerEventCupnValues(val value: String) {
	ALLCPDOWN("allcpdown"), LOUNGECPDOWN("loungecpdown")
}
