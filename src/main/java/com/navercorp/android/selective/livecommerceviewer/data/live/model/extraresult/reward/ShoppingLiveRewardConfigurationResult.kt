package com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.reward

import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveRewardPreferenceHelper
import java.util.concurrent.TimeUnit

/**
 * The watching rewards of a live: a reward for each watching time.
 */
data class ShoppingLiveRewardConfigurationResult(
    val durationTimePolicies: List<ShoppingLiveRewardDurationTimePolicyResult>?,
) {
    /**
     * The longest reward whose watching time (durationTime minutes) watchingTimeMillisecond has
     * reached and that was not granted before for this live: the last granted durationTime is kept
     * by ShoppingLiveRewardPreferenceHelper. Null when none qualifies.
     */
    fun getSatisfyingRewardPolicy(liveId: Long, watchingTimeMillisecond: Long): ShoppingLiveRewardDurationTimePolicyResult? {
        val outdatedDuration = ShoppingLiveRewardPreferenceHelper.getOutdatedRewardDuration(liveId)
        return durationTimePolicies
            ?.filter {
                val durationTime = it.durationTime ?: return@filter false
                durationTime > outdatedDuration &&
                    TimeUnit.MINUTES.toMillis(durationTime.toLong()) <= watchingTimeMillisecond
            }
            ?.maxByOrNull { it.durationTime ?: 0 }
    }
}
