/*
 * Opens the live screen in one of two modes. Restart mode is used when the local store says an
 * earlier live session needs restarting, and normal mode is used otherwise. The restart branch
 * first logs the stored broadcast id, the backgrounded time and the whole stored record.
 */
package com.navercorp.android.selective.live.config

import android.content.Context
import com.navercorp.android.selective.live.model.live.LiveStartType
import com.navercorp.android.selective.live.ui.live.LiveActivity
import com.navercorp.android.selective.live.ui.live.LiveDBManager
import com.navercorp.android.selective.live.tools.LiveLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startLiveWithoutPermissionCheck(context: Context) {
    val dBManager = LiveDBManager()

    if (dBManager.needLiveRestart()) {
        // get() is read twice for logging; if no record is stored, the id and the description both
        // log as null.
        val dbInfoId = dBManager.get()?.broadcastId
        val hoursLiveRestartAvailable = dBManager.getAppBackgroundedTime()
        val dbInfoLogDescription = dBManager.get()
        LiveLogger.iWithNelo(
            tag = "LiveSdkManager",
            message = "[Live/Splash] 라이브 재개 가능. 방송 id = $dbInfoId\n" +
                    "라이브 지연 시간 = ${hoursLiveRestartAvailable}초.\n" +
                    "DB정보 = ${dbInfoLogDescription} "
        )
        LiveActivity.start(
            context,
            LiveStartType.RESTART
        )
    } else {
        // Only the normal start switches to the main dispatcher; the restart start above runs on
        // the caller's context.
        withContext(Dispatchers.Main) {
            LiveActivity.start(
                context,
                LiveStartType.NONE
            )
        }
    }
}
