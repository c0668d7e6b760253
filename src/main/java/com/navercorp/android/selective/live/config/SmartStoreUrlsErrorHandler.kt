/*
 * Logs a failed smart-store URL request and, when the error is classified as unauthorized,
 * requests live-token deletion if needed and then runs logout handling.
 */
package com.navercorp.android.selective.live.config

import com.navercorp.android.selective.common.retrofit.api.error.RetrofitErrorUtils
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger

internal object SmartStoreUrlsErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        LiveLogger.eWithNelo(
            "LiveSdkManager",
            "requestSmartStoreUrlsInfo error ${e.message}",
            e
        )
        // Other error kinds are only logged.
        val retrofitError = RetrofitErrorUtils.handleError(e)
        if (retrofitError.isUnauthorizedError()) {
            LiveSdkManager.requestDeleteLiveTokenIfNeed()
            LiveConfigManager.onLogout()
        }
    }
}
