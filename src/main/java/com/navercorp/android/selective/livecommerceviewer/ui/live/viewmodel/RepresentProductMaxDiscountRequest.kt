/*
 * Asks the live repository for max discount results for the given product ids and returns its flow
 * as is. A null return means no flow was given, so callers must handle null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.product.ShoppingLiveProductMaxDiscountListResult
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveRepository
import kotlinx.coroutines.flow.Flow

internal class RepresentProductMaxDiscountRequest(private val repository: ShoppingLiveViewerLiveRepository) {
    suspend operator fun invoke(productIds: List<Long>): Flow<ShoppingLiveProductMaxDiscountListResult>? = repository.requestProductMaxDiscount(productIds)
}
