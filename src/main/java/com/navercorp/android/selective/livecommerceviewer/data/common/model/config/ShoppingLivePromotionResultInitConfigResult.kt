/*
 * Holds nullable promotion flags for banner, event and custom content, and merges a content-level
 * copy over an initial copy field by field.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

data class ShoppingLivePromotionResultInitConfigResult(
    val useBanner: Boolean?,
    val useEvent: Boolean?,
    val useCustom: Boolean?,
) {
    /**
     * Each flag is passed to orDefault with initValue's matching flag. A null initValue supplies
     * null as the argument for all three.
     */
    fun createByContentCustomConfig(
        initValue: ShoppingLivePromotionResultInitConfigResult?,
    ): ShoppingLivePromotionResultInitConfigResult {
        return ShoppingLivePromotionResultInitConfigResult(
            useBanner = this.useBanner.orDefault(initValue?.useBanner),
            useEvent = this.useEvent.orDefault(initValue?.useEvent),
            useCustom = this.useCustom.orDefault(initValue?.useCustom),
        )
    }
}
