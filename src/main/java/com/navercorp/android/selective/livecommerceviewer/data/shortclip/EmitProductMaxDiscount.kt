/*
 * Requests the maximum discounts for a list of product IDs through the sandbox short-clip API and
 * emits the single list result to the collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<ShoppingLiveProductMaxDiscountListResult>.emitProductMaxDiscount(
  productIds: List<Long>,
) {
  // The whole list goes into one request, so one emission covers every ID passed in.
  emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestProductMaxDiscount(productIds))
}
