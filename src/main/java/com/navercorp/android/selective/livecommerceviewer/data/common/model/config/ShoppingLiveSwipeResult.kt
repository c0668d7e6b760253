/*
 * Groups swipe settings for broadcasts and short clips, and merges a content-level copy over an
 * initial copy for each content type.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

data class ShoppingLiveSwipeResult(
    val broadcast: ShoppingLiveSwipeTypeUseFeatureResult?,
    val shortclip: ShoppingLiveSwipeTypeUseFeatureResult?,
) {
    /**
     * A side present here is merged through its own createByContentCustomConfig. A side that is
     * null here is copied unchanged from initValue, so null on both sides yields null.
     */
    fun createByContentCustomConfig(
        initValue: ShoppingLiveSwipeResult?,
    ): ShoppingLiveSwipeResult {
        return ShoppingLiveSwipeResult(
            broadcast = this.broadcast?.createByContentCustomConfig(initValue?.broadcast) ?: initValue?.broadcast,
            shortclip = this.shortclip?.createByContentCustomConfig(initValue?.shortclip) ?: initValue?.shortclip,
        )
    }
}
