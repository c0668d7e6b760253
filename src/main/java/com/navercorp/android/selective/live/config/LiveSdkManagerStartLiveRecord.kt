/*
 * Wraps the start of live recording as a function that takes an activity. When invoked, it
 * launches a coroutine in that activity's lifecycle scope, checks record permission, logs the
 * start and opens the record screen. The permission check and the screen launch both use the
 * activity stored at construction, so the invoked activity only supplies the coroutine scope.
 */
package com.navercorp.android.selective.live.config

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.record.LiveRecordActivity

private class LiveSdkManagerStartLiveRecord(
    private val activity: FragmentActivity,
    private val activityResultLauncher: ActivityResultLauncher<Intent>?,
) : (FragmentActivity) -> Unit {
    override fun invoke(it: FragmentActivity) {
        it.lifecycleScope.safeLaunch(tag = "LiveSdkManager") {
            // When the permission check returns false nothing else happens: nothing is logged and
            // no record screen is opened.
            if (LiveSdkManager.checkRecordPermission(activity)) {
                LiveLogger.iWithNelo("LiveSdkManager", "라이브 영상 촬영 시작")

                // With a launcher, the record screen is started for a result that is delivered
                // through that launcher; without one, it is started plainly.
                activityResultLauncher?.let { launcher ->
                    LiveRecordActivity.startRecordForResult(
                        activity,
                        launcher,
                    )
                } ?: run {
                    LiveRecordActivity.startRecord(
                        activity,
                    )
                }
            }
        }
    }
}
