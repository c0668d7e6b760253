/*
 * Holds optional feature settings for the right, left and close controls of a content layer, and
 * merges them side by side with an initial layer into a new instance.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

data class ShoppingLiveContentLayerResult(
    val right: ShoppingLiveUseFeatureResult?,
    val left: ShoppingLiveUseFeatureResult?,
    val close: ShoppingLiveUseFeatureResult?,
) {
    // Each side falls back to the initial value when this one is missing or yields nothing
    fun createByContentCustomConfig(
        initValue: ShoppingLiveContentLayerResult?,
    ): ShoppingLiveContentLayerResult {
        // The three sides merge independently, so a null right here keeps the initial right while
        // left and close still merge.
        val rightResult = this.right?.createByContentCustomConfig(
            initValue?.right,
        ) ?: initValue?.right

        val leftResult = this.left?.createByContentCustomConfig(
            initValue?.left,
        ) ?: initValue?.left

        val closeResult = this.close?.createByContentCustomConfig(
            initValue?.close,
        ) ?: initValue?.close

        // With a null initValue, each side is merged against null, and a side missing from both
        // stays null.
        return ShoppingLiveContentLayerResult(
            right = rightResult,
            left = leftResult,
            close = closeResult,
        )
    }
}
