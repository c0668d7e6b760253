/*
 * Holds one swipe type's feature flag and its referrer, sort and pager type strings, and merges a
 * content-level copy over an initial copy field by field.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

data class ShoppingLiveSwipeTypeUseFeatureResult(
    val useFeature: Boolean?,
    val referrerType: String?,
    val sortType: String?,
    val pagerType: String?,
) {
    /**
     * The flag and all three strings go through orDefault with initValue's matching field. For
     * example, sortType is passed initValue?.sortType, which is null when initValue is null.
     */
    fun createByContentCustomConfig(
        initValue: ShoppingLiveSwipeTypeUseFeatureResult?,
    ): ShoppingLiveSwipeTypeUseFeatureResult {
        return ShoppingLiveSwipeTypeUseFeatureResult(
            useFeature = this.useFeature.orDefault(initValue?.useFeature),
            referrerType = this.referrerType.orDefault(initValue?.referrerType),
            sortType = this.sortType.orDefault(initValue?.sortType),
            pagerType = this.pagerType.orDefault(initValue?.pagerType),
        )
    }
}
