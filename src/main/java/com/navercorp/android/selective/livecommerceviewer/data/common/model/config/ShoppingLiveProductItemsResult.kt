/*
 * Holds nullable product-item flags and an external sub-config, and merges a content-level copy
 * over an initial copy field by field, going down into external.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

data class ShoppingLiveProductItemsResult(
    val useDetail: Boolean?,
    val useCart: Boolean?,
    val useModal: Boolean?,
    val external: ShoppingLiveProductItemsExternalResult?,
) {
    /**
     * Each flag goes through orDefault with initValue's matching flag. External is merged
     * recursively only when this side has one; otherwise initValue's external is taken unchanged,
     * or null if initValue is null.
     */
    fun createByContentCustomConfig(
        initValue: ShoppingLiveProductItemsResult?
    ): ShoppingLiveProductItemsResult {
        return ShoppingLiveProductItemsResult(
            useDetail = this.useDetail.orDefault(initValue?.useDetail),
            useCart = this.useCart.orDefault(initValue?.useCart),
            useModal = this.useModal.orDefault(initValue?.useModal),
            external = this.external?.createByContentCustomConfig(initValue?.external)
                ?: initValue?.external,
        )
    }
}
