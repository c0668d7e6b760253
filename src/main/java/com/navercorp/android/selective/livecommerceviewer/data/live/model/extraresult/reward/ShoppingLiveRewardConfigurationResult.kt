package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.reward

/**
 * The watching rewards of a live: a reward for each watching time.
 */
data class ShoppingLiveRewardConfigurationResult(
    val durationTimePolicies: List<ShoppingLiveRewardDurationTimePolicyResult>?,
)
