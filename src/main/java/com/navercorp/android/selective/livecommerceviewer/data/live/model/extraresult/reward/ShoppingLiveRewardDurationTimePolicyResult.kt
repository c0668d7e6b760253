package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.reward

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

/**
 * One watching reward: after durationTime minutes of watching, the viewer earns rewardPoint;
 * notice tells whether the chat announces it.
 */
data class ShoppingLiveRewardDurationTimePolicyResult(
    val durationTime: Int?,
    val rewardPoint: Int?,
    val notice: Boolean?,
) {
    fun needRewardDurationTimePolicyNotice(): Boolean = notice == true && durationTime != null && rewardPoint != null

    /**
     * "<minutes>/<points>" for the reward notice line.
     */
    fun makeRewardDurationTimePolicyNotice(): String = "${durationTime ?: 0}/${rewardPoint ?: 0}"

    /**
     * The heads-up text once this reward is earned: its watching minutes and points.
     */
    fun makeRewardNotice(): String =
        ResourceUtils.getFormattedString(R.string.shopping_live_reward_notice, durationTime ?: 0, rewardPoint ?: 0)
}
