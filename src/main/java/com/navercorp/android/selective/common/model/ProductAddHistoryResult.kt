package com.navercorp.android.selective.common.model

/**
 * An entry of the product add history list (a product, a store, or one of the list's own rows).
 */
interface ProductAddHistoryResult
