/*
 * Starts the device report through subscribeIo and returns the subscription so the caller can
 * dispose it. A report that succeeds is written with Nelo.warn; a failure goes only to
 * Logger.error.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.logger.Nelo
import com.naver.prismplayer.utils.subscribeIo
import io.reactivex.disposables.Disposable

internal object DeviceInfoLogAction : () -> Disposable {
    override fun invoke(): Disposable = DeviceInfoCollector.createReportSingle()
        .subscribeIo()
        .subscribe(
            { logDeviceInfo(it) },
            { logReportFailure(it) }
        )

    private fun logDeviceInfo(s: String) {
        val message = buildString {
            appendLine("------")
            appendLine("DeviceInfo=$s")
        }
        Nelo.warn("NeloAnalytics", message)
    }

    private fun logReportFailure(e: Throwable) {
        Logger.error("NeloAnalytics", "sendDeviceInfoLog : report failed!! e=$e")
    }
}
