/*
 * Holds an optional list of external product results and an optional empty flag.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

data class ShoppingLiveExternalProductSessionIoResult(
    val externalProducts: List<ShoppingLiveExternalProductResult>?,
    val empty: Boolean?,
)
