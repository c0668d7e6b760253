package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.reward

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
}
