package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display

import androidx.annotation.StringRes
import com.navercorp.android.selective.livecommerceviewer.R

/**
 * Why the option sheet could not load: its title and description, and whether a retry is offered.
 */
enum class ShoppingLiveProductErrorType(
    @StringRes val tittle: Int,
    @StringRes val description: Int,
    val retry: Boolean,
) {
    TIMEOUT(
        R.string.shopping_live_viewer_product_error_timeout_title,
        R.string.shopping_live_viewer_product_error_timeout_description,
        true,
    ),
    NOT_SUPPORT_PRODUCT(
        R.string.shopping_live_viewer_product_error_not_support_title,
        R.string.shopping_live_viewer_product_error_not_support_description,
        false,
    ),
}
