/*
 * Enumerates three content types, each holding its lowercase string in value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.nlog

enum class ShoppingLiveViewerEventContentType(val value: String) {
	LIVE("live"), SHORT_CLIP("shortclip"), CUPN("cupn")
}
