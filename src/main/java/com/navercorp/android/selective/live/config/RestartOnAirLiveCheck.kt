/*
 * Decides whether an interrupted live broadcast can be resumed from its stored database record and
 * reports false through a Boolean producer when it cannot. Exactly one stored record is required.
 * An unexpired record restores the token and config and relaunches the live screen with the
 * RESTART type. An expired record is deleted.
 */
package com.navercorp.android.selective.live.config

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.LiveDBManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal class RestartOnAirLiveCheck(
    private val producer: ProducerScope<Boolean>,
    private val activity: FragmentActivity,
    private val activityResultLauncher: ActivityResultLauncher<Intent>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val repository = LiveDBManager()
        repository.getAllLiveInfo().let {  allLiveInfo ->
            if (allLiveInfo == null || allLiveInfo.size != 1) {
                LiveLogger.wWithNelo(
                    "LiveSdkManager",
                    "[Live/Continue] 어떤 방송을 실행해야하는지는 알 수 없으므로 라이브를 재개할 수 없습니다." +
                        "\nDB정보 = $allLiveInfo"
                )
                producer.trySend(false)
                return@let
            }
            val liveEntity = allLiveInfo[0]

            when (liveEntity.isLiveEntityExpired()) {
                false -> {
                    // The token and the stored config are set on LiveSdkManager before the
                    // activity starts, so the relaunched screen uses the saved broadcast's
                    // settings.
                    LiveSdkManager.setLiveToken(LiveSdkManager.liveToken)
                    LiveSdkManager.setLiveConfig(liveEntity.liveConfig)
                    LiveSdkManager.startLiveActivity(activity,
                        activityResultLauncher,
                        LiveStartType.RESTART
                    )
                    LiveLogger.wWithNelo(
                        "LiveSdkManager",
                        "[Live/Continue] 어떤 방송을 실행해야하는지는 알 수 없으나 진행중인 라이브가 있으므로, 라이브 화면으로 진입합니다." +
                            " 방송ID = ${liveEntity.broadcastId}" +
                            "\n라이브 지연 시간 = ${liveEntity.appBackgroundedTime}초." +
                            "\nDB정보 = $liveEntity ")
                }

                true -> {
                    LiveLogger.wWithNelo(
                        "LiveSdkManager",
                        "[Live/Continue] 하루 이상 지난 라이브는 재실행 할 수 없음." +
                            " 방송ID = ${liveEntity.broadcastId}" +
                            "\n라이브 지연 시간 = ${liveEntity.appBackgroundedTime}초." +
                            "\nDB정보 = $liveEntity ")
                    // After this delete, the next check finds no record unless another was stored,
                    // and takes the early false path.
                    repository.delete(liveEntity)
                    producer.trySend(false)
                    producer.awaitClose()
                }
            }
        }
    }
}
