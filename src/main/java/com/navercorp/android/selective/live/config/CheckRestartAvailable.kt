/*
 * Decides from the local live database whether a live broadcast can be resumed, and passes the
 * result to the callback on the calling thread with no threading of its own.
 */
package com.navercorp.android.selective.live.config

import com.navercorp.android.selective.live.model.live.inline.LiveRestartAvailable
import com.navercorp.android.selective.live.ui.live.LiveDBManager

/**
 * 라이브 재개 가능 여부 확인.
 */
fun checkRestartAvailable(action: (LiveRestartAvailable) -> Unit) {
    val liveDBManager = LiveDBManager()

    val allLiveInfo = liveDBManager.getAllLiveInfo() ?: listOf()

    val restartAvailable = if (liveDBManager.needRestartLive()) {
        LiveRestartAvailable(true)
    } else if (allLiveInfo.size == 1 && !allLiveInfo[0].isLiveEntityExpired()) {
        LiveRestartAvailable(true)
    } else {
        LiveRestartAvailable(false)
    }

    action(restartAvailable)
}
