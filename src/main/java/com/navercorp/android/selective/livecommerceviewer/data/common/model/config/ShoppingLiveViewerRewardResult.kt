/*
 * Holds a nullable duration-reward flag and merges it with a fallback result, passing the
 * fallback's flag, or null when there is no fallback, to orDefault.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

data class ShoppingLiveViewerRewardResult(
    val useDurationReward: Boolean?
) {
    fun createByContentCustomConfig(initValue: ShoppingLiveViewerRewardResult?): ShoppingLiveViewerRewardResult {
        return ShoppingLiveViewerRewardResult(
            useDurationReward = useDurationReward.orDefault(initValue?.useDurationReward)
        )
    }
}
