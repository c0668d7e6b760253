/*
 * Singleton error callback that logs any throwable under the LiveViewModel tag with a fixed
 * initialization-failure message.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.tools.LiveLogger

/**
 * 미디어 레포지토리 초기화 실패 로깅
 * */
object MediaAssetErrorLogger : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        LiveLogger.eWithNelo("LiveViewModel", "mediaRepository.initStateAll() update fail", exception)
    }
}
