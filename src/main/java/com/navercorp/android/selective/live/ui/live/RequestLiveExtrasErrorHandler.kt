/*
 * An error callback for the live extras request that logs the failure along with the Throwable and
 * does nothing else.
 */
package com.navercorp.android.selective.live.ui.live

import com.navercorp.android.selective.live.tools.LiveLogger

object RequestLiveExtrasErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        LiveLogger.eWithNelo("LiveViewModel", "API 응답(실패) - requestLiveExtras", it)
    }

}
