/*
 * Logs how long the app spent in the background, then returns liveDBManager's needRestartLive
 * result as the restart decision.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.tools.LiveLogger

class OnResumeNeedRestartLive(private val model: LiveViewModel) {

    operator fun invoke(): Boolean {
        LiveLogger.iWithNelo("LiveViewModel", "앱이 Foreground로 올라왔습니다. BG에 머문 시간 = ${model.liveDBManager.getAppBackgroundedTime()}초")
        return model.liveDBManager.needRestartLive()
    }
}
