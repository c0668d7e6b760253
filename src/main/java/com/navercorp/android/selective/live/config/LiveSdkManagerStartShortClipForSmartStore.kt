package com.navercorp.android.selective.live.config

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.collect

/**
 * Internal suspend wrapper, so callers need a coroutine and a FragmentActivity.
 */
internal suspend fun startShortClipForSmartStore(activity: FragmentActivity) {
    // Consume the flow returned by startShortClip
    LiveSdkManager.startShortClip(activity).collect()
}
