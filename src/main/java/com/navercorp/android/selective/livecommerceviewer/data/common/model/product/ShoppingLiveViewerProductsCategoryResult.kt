/*
 * Holds one product category's name and id; isValid passes only when the name is non-blank and the
 * id is present.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product

import com.navercorp.android.selective.livecommerceviewer.tools.extension.isNotNullOrBlank

/**
 * 상품 카테고리
 */
data class ShoppingLiveViewerProductsCategoryResult(
    val name: String?,
    val id: Long?,
) {

    fun isValid(): Boolean {
        return name.isNotNullOrBlank() && id != null
    }
}
