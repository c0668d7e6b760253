/*
 * Names the checks and actions applied when validating a product.
 */
package com.navercorp.android.selective.live.model.live.shoppingproduct

enum class ProductValidationActionType {
    MINOR_PURCHASABLE,
    SELF_REVIEW_FOOD,
    SELF_REVIEW_MEDICAL,
    MAIN_PRODUCT_DUPLICATE,
    SUB_PRODUCT_DUPLICATE,
    ADD
}
