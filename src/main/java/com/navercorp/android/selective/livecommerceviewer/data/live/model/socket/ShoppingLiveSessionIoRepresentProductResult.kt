/*
 * Holds a socket result of representative products with nullable product and sub-product counts.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live.model.socket

data class ShoppingLiveSessionIoRepresentProductResult(
  val representProducts: List<ShoppingLiveSessionIoProductResult>?,
  val productCount: Long?,
  val subProductCount: Long?,
)
