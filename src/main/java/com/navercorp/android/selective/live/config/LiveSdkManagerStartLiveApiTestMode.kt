/*
 * Starts the live activity in API test mode after the permission check alone, skipping every other
 * check.
 */
package com.navercorp.android.selective.live.config

import androidx.fragment.app.FragmentActivity

import com.navercorp.android.selective.live.model.live.LiveStartType

internal suspend fun LiveSdkManager.startLiveApiTestMode(
    activity: FragmentActivity,
) {
    if (checkLivePermission(activity)) {
        startLiveActivity(activity, startType = LiveStartType.API_TEST)
    }
}
