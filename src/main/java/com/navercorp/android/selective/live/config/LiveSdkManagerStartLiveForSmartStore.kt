/*
 * Suspends until the flow returned by startLive emits its first value, then returns.
 */
package com.navercorp.android.selective.live.config

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.first

suspend fun LiveSdkManager.startLiveForSmartStore(activity: FragmentActivity) {
    startLive(activity).first()
}
