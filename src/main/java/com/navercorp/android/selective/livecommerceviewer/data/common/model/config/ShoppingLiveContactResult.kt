/*
 * Contact settings holding one nested talktalk entry.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

data class ShoppingLiveContactResult(
    val talktalk: ShoppingLiveLoginTypeUseFeatureResult?,
) {
    fun createByContentCustomConfig(
        initValue: ShoppingLiveContactResult?
    ): ShoppingLiveContactResult {
        // A present talktalk merges onto the base's talktalk; otherwise the base's value is kept,
        // or null without a base.
        val talktalkResult =
            talktalk?.createByContentCustomConfig(initValue?.talktalk) ?: initValue?.talktalk

        return ShoppingLiveContactResult(talktalkResult)
    }
}
