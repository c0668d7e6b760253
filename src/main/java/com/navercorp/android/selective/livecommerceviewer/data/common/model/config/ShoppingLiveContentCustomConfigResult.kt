/*
 * Wraps a ShoppingLiveCustomConfigResult as a content's custom configuration.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

data class ShoppingLiveContentCustomConfigResult(
    val customConfig: ShoppingLiveCustomConfigResult,
)
