/*
 * Holds a product API error for the UI, with an optional retry callback.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.product.detail.display

/**
 * Only showErrorLayout lacks a default; errorType falls back to TIMEOUT.
 */
data class ShoppingLiveProductApiErrorInfo(
    val errorType: ShoppingLiveProductErrorType = ShoppingLiveProductErrorType.TIMEOUT,
    val showErrorLayout: Boolean,
    val retryAction: (() -> Unit)? = null
)
