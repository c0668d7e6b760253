/*
 * Checks on Dispatchers.IO whether a stored live session should be resumed, and reports the
 * outcome as a Flow<Boolean>. True is sent after the live activity is restarted, or after the user
 * confirms a dialog saying another account's live exists. False is sent when neither case applies.
 * The flow stays open after its value is sent, so the collector must cancel it or take only the
 * first value.
 */
package com.navercorp.android.selective.live.config

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.navercorp.android.selective.common.tools.extension.safeLaunch
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveOneButtonDialog
import com.navercorp.android.selective.live.ui.live.LiveDBManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext

/**
 * LiveActivity 재실행 체크.
 */
fun FragmentActivity.checkRestartLive(): Flow<Boolean> = callbackFlow {

    val activity = this@checkRestartLive

    activity.lifecycleScope.safeLaunch(
        tag = "LiveSdkManager",
        context = Dispatchers.IO,
    ) {

        val liveDBManager = LiveDBManager()

        if (liveDBManager.needLiveRestart()) { // 라이브 재실행 필요한 경우
            val broadcastId = liveDBManager.get()?.broadcastId
            val backgroundedTime = liveDBManager.getAppBackgroundedTime()
            val liveOption = liveDBManager.get()
            LiveLogger.iWithNelo(
                "LiveSdkManager",
                "[Live/Splash] 라이브 재개 가능. 방송 id = $broadcastId\n" +
                        "라이브 지연 시간 = ${backgroundedTime}초.\n" +
                        "DB정보 = $liveOption ",
            )
            // The activity is started in restart mode before true is sent, so the collector sees
            // true only after the restart has been requested.
            LiveSdkManager.startLiveActivity(
                this@checkRestartLive,
                startType = LiveStartType.RESTART,
            )
            trySend(true)
        } else if (liveDBManager.isOtherLiveExist()) { // 다른 계정으로 라이브가 켜진것 처리
            LiveLogger.eWithNelo(
                "LiveSdkManager",
                "[Live/Continue] 백업해둔 LiveSetting instance와 계정 정보가 다름. broadcasterId = ${LiveConfigManager.broadcasterId}.\n" +
                        "DB정보 = ${liveDBManager.getAllLiveInfo()}"
            )

            // The dialog is built and shown on the main thread. True is sent only once its OK
            // button is pressed, so no value arrives while the dialog is open.
            withContext(Dispatchers.Main) {
                LiveOneButtonDialog(
                    messageRes = R.string.live_other_live_exist,
                    onOkBtnClicked = {
                        LiveSdkManager.requestDeleteLiveTokenIfNeed()
                        trySend(true)
                    }
                ).show(activity)

            }
        } else {
            withContext(Dispatchers.Main) {
                LiveLogger.wWithNelo(
                    "LiveSdkManager",
                    "[Live/Continue] 백업해둔 LiveSetting instance가 없어서 라이브를 재개할 수 없습니다.",
                )
                // False means there is no session to restart and no other account's live to clear.
                trySend(false)
            }
        }
    }
    // Keeps the flow open after a value is sent; it ends only when the collector cancels it.
    awaitClose()
}
