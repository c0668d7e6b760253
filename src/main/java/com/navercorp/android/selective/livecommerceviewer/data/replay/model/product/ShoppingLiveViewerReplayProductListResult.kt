/*
 * One replay product entry: a creation time in milliseconds plus nullable product and external
 * product lists, and null stays distinct from an empty list.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay.model.product

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveExternalProductResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductResult

data class ShoppingLiveViewerReplayProductListResult(
    val createdAtMilli: Long?,
    val products: List<ShoppingLiveProductResult>?,
    val externalProducts: List<ShoppingLiveExternalProductResult>?
)
