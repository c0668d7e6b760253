/*
 * Sends true or false into a producer to report whether a live start went ahead. A pending restart
 * counts as success; otherwise the clause agreement is shown if needed, and the live activity
 * starts only after agreement.
 */
package com.navercorp.android.selective.live.config

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.live.model.live.LiveStartType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.first

internal class StartLiveFlowBlock(
    private val producer: ProducerScope<Boolean>,
    private val activity: FragmentActivity,
    private val startType: LiveStartType,
    private val activityResultLauncher: ActivityResultLauncher<Intent>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only the first value of each flow is awaited; any later emissions are ignored.
        val needStartLive = LiveSdkManager.checkRestartLive(activity).first()
        if (needStartLive) {
            // A restart counts as success here, so no agreement prompt or new start follows.
            producer.trySend(true)
        } else {
            val skipClauseAgreementType = startType.isSkipClauseAgreementType()
            val isAgreed = LiveSdkManager.configs.showClauseAgreementIfNeed(skipClauseAgreementType, activity).first()
            if (isAgreed) {
                LiveSdkManager.startLiveActivity(activity,
                    activityResultLauncher,
                    startType
                )
                producer.trySend(true)
            } else {
                producer.trySend(false)
            }
        }
    }
}
