/*
 * Contract for remembering the Android SDK level at which policy stats were last posted.
 */
package com.navercorp.vtech.broadcast.stats

interface AnalogClient {
    val androidSdkIntOnLastPolicyStatsPosting: Int?
    fun onPostPolicyStats()
}
