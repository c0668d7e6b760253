/*
 * One page of live search results, with a nullable next value carried alongside.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.search

data class ShoppingLiveViewerSearchLiveListResult(

    val list: List<ShoppingLiveViewerSearchLiveResult>?,

    val next: Long?,
)
