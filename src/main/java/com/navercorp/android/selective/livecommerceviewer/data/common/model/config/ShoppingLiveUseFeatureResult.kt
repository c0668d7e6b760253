/*
 * Wraps a single nullable feature flag and merges a content-level value over an initial one.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

data class ShoppingLiveUseFeatureResult(
    val useFeature: Boolean?,
) {
    /**
     * The flag is passed to orDefault together with initValue?.useFeature, which is null when no
     * initValue is given.
     */
    fun createByContentCustomConfig(
        initValue: ShoppingLiveUseFeatureResult?,
    ): ShoppingLiveUseFeatureResult {
        return ShoppingLiveUseFeatureResult(
            useFeature = this.useFeature.orDefault(initValue?.useFeature),
        )
    }
}
