/*
 * Holds one optional profile-link flag; createByContentCustomConfig combines it through orDefault
 * with the same field of a base instance, passing null when there is no base.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model.config

import com.navercorp.android.selective.livecommerceviewer.tools.extension.orDefault

data class ShoppingLiveChannelProfileResult(
    val useProfileLink: Boolean?,
) {
    fun createByContentCustomConfig(
        initValue: ShoppingLiveChannelProfileResult?
    ): ShoppingLiveChannelProfileResult {
        val useProfileLink =
            this.useProfileLink.orDefault(initValue?.useProfileLink)

        return ShoppingLiveChannelProfileResult(useProfileLink)
    }
}
