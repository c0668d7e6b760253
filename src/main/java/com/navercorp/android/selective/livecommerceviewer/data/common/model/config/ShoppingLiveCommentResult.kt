/*
 * Wraps one optional feature flag; createByContentCustomConfig combines it through orDefault with
 * the base instance's flag, using null when no base is given.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

data class ShoppingLiveCommentResult(
    val useFeature: Boolean?,
) {
    fun createByContentCustomConfig(
        initValue: ShoppingLiveCommentResult?
    ): ShoppingLiveCommentResult {
        val useFeature = this.useFeature.orDefault(initValue?.useFeature)
        return ShoppingLiveCommentResult(useFeature)
    }
}
