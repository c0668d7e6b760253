/*
 * Two constants whose value strings are their names in lowercase.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

enum class ShoppingLiveViewerNaviValues(val value: String) {
	PDNOTLIVE("pdnotlive"),
	PDINLIVE("pdinlive")
}
