/*
 * Four constants, each paired with a short lowercase string, mostly its name, in value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

enum class ShoppingLiveViewerExplrLryTabValues(val value: String) {
	SEARCH("search"), CATE("cate"), BEST("best"), EXJ("exh")
}
