/*
 * Singleton action that logs a text overlay attachment and passes the overlay text as an extra log
 * argument.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.tools.LiveLogger

/**
 * 텍스트 오버레이 로깅
 * */
object TextOverlayLogOnceAction : (String) -> Unit {
    override fun invoke(content: String) {
        LiveLogger.iWithNeloAndLiveType("LiveViewModel", "[Live/TextOverlayAnalytics] 텍스트 오버레이 첨부", content)
    }
}
