/*
 * Gathers the repository's product-list state into one result for a caller. Invoking the use case
 * with Params reads flags, counts and product lists from the repository in a single pass. Each
 * Params field is passed only to the repository lookup that takes it. The use case keeps no state
 * of its own.
 */
package com.navercorp.android.selective.live.domain.product

import com.navercorp.android.selective.live.data.source.LiveProductListRepository
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveProductAttachmentType
import com.navercorp.android.selective.live.model.live.shoppingproduct.LiveShoppingProductResult

class GetProductListMetaUseCase(
	private val repository: LiveProductListRepository,
) {
	/**
	 * With the defaults, a caller can omit any field. A null key or null attachmentType is
	 * forwarded unchanged to the repository.
	 */
	data class Params(
		val key: String? = null,
		val isRepresent: Boolean = false,
		val attachmentType: LiveProductAttachmentType? = null,
	)

	data class UseCaseResult(
		val isOrderChangeEnabled: Boolean,
		val isAddProductEnabled: Boolean,
		val isNotNeedUpdate: Boolean,
		val isProductNotAddedInServer: Boolean,
		val channelProductNo: Long?,
		val remainingCount: Int,
		val productsByAttachmentType: List<LiveShoppingProductResult>,
		val products: ArrayList<LiveShoppingProductResult>,
		val healthFoodOverSeasShippingProductInfo: Pair<LiveProductAttachmentType, Int>?,
	)

	/**
	 * Every field is read from the repository at call time, so the result reflects the
	 * repository's state when invoke runs. A later call picks up any changes made since.
	 */
	operator fun invoke(params: Params): UseCaseResult =
		UseCaseResult(
			isOrderChangeEnabled = repository.modifyProductOrderEnabled,
			isAddProductEnabled = repository.addProductEnabled,
			isNotNeedUpdate = repository.isNotNeedUpdate(),
			isProductNotAddedInServer = repository.getIsProductNotAddedInServer(params.key),
			channelProductNo = repository.channelProductNo,
			remainingCount = repository.limitSelectedProductCount,
			productsByAttachmentType = repository.getProductByAttachmentType(
				params.attachmentType,
			),
			products = repository.getProducts(params.isRepresent),
			healthFoodOverSeasShippingProductInfo = repository.healthFoodOverSeasShippingProductInfo,
		)
}
