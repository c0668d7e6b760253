/*
 * Feeds the restart check into a producer-backed flow: the check runs on the main dispatcher in
 * the activity's lifecycle scope, while the producer stays open until its collector closes it.
 */
package com.navercorp.android.selective.live.config

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class RestartOnAirLiveFlowBlock(
    private val activity: FragmentActivity,
    private val activityResultLauncher: ActivityResultLauncher<Intent>
) : suspend (ProducerScope<Boolean>) -> Unit {
    override suspend fun invoke(producer: ProducerScope<Boolean>) {
        activity.lifecycleScope.safeLaunch(
            tag = "LiveSdkManager",
            context = Dispatchers.Main,
        ) {
            RestartOnAirLiveCheck(producer, activity, activityResultLauncher)(this)
        }

        // Without this suspension the block would return right after launching, ending the flow
        // before the check could send a result.
        producer.awaitClose()
    }
}
