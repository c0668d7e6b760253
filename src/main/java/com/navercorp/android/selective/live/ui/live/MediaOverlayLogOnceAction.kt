/*
 * Singleton action that writes one info log that a media overlay was attached; its Unit argument
 * carries nothing.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.tools.LiveLogger

/**
 * 미디어 오버레이 로깅
 * */
object MediaOverlayLogOnceAction : (Unit) -> Unit {
    override fun invoke(value: Unit) {
        LiveLogger.iWithNeloAndLiveType("LiveViewModel", "[Live/MediaOverlayAnalytics] 미디어 오버레이 첨부.")
    }
}
