package com.navercorp.android.selective.live.config

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipDetailActivity
import kotlinx.coroutines.flow.first

/**
 * 숏클립 수정 기능.
 */
suspend fun modifyShortClip(
    activity: FragmentActivity,
    skipPrecaution: Boolean,
    shortClipId: Long,
    activityResultLauncher: ActivityResultLauncher<Intent>,
    isFromShortClipList: Boolean,
) {
    val configs = LiveSdkManager.configs

    val confirmModifyShortClip = configs.showShortClipPrecautionIfNeed(
        activity,
        skipPrecaution,
    )

    // The precaution flow stays open after its answer (awaitClose), so the first value is taken.
    // Only true opens the edit screen.
    if (confirmModifyShortClip.first()) {
        ShortClipDetailActivity.modifyShortClipForResult(
            activity,
            shortClipId,
            activityResultLauncher = activityResultLauncher,
            isFromShortClipList = isFromShortClipList
        )
    }
}
