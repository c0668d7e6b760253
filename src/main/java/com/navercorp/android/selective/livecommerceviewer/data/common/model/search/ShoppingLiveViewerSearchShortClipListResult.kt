/*
 * One page of short clip search results, with a nullable next value carried alongside.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.search

data class ShoppingLiveViewerSearchShortClipListResult(

    val list: List<ShoppingLiveViewerSearchShortClipResult>?,

    val next: Long?,
)
