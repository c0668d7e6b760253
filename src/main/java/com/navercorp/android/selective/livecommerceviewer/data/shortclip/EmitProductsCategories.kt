/*
 * Requests product categories for a live ID filtered by a type string, then emits the returned
 * list of category results as one value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveViewerProductsCategoryResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<List<ShoppingLiveViewerProductsCategoryResult>>.emitProductsCategories(
  liveId: Long,
  type: String,
) {
  // The type string is passed through unchanged, and the whole list arrives as one emission rather
  // than per item.
  emit(ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestProductsCategories(liveId, type))
}
