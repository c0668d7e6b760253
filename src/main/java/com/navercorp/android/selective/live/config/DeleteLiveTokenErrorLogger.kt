/*
 * Logs a failed live-token delete request at error level, with the exception message and
 * throwable, under the LiveSdkManager tag.
 */
package com.navercorp.android.selective.live.config

import com.navercorp.android.selective.live.tools.LiveLogger

/**
 * API 응답(실패) - requestDeleteLiveToken {e.message}
 */
internal object DeleteLiveTokenErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        LiveLogger.eWithNelo(
            "LiveSdkManager",
            "API 응답(실패) - requestDeleteLiveToken ${e.message}",
            e
        )
    }
}
