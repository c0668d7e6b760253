/*
 * Stores Build.VERSION.SDK_INT in SharedPreferences each time policy stats are posted and reads it
 * back, giving null when nothing usable is stored.
 */
package com.navercorp.vtech.broadcast.stats

import android.content.SharedPreferences
import android.os.Build

class SharedPreferencesBasedAnalogClient(
    private val sharedPreferences: SharedPreferences
) : AnalogClient {
    /**
     * A missing key reads as -1 and becomes null, as does any value of zero or below; a stored 33
     * returns 33.
     */
    override val androidSdkIntOnLastPolicyStatsPosting: Int?
        get() = sharedPreferences.getInt(KEY_ANDROID_SDK_INT_ON_LAST_POLICY_STATS_POSTING, -1)
            .let { if (it > 0) it else null }

    override fun onPostPolicyStats() {
        sharedPreferences.edit()
            .putInt(KEY_ANDROID_SDK_INT_ON_LAST_POLICY_STATS_POSTING, Build.VERSION.SDK_INT)
            .apply()
    }

    companion object {
        private const val KEY_ANDROID_SDK_INT_ON_LAST_POLICY_STATS_POSTING =
            "androidSdkIntOnLastPolicyStatsPosting"
    }

}
