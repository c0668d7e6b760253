package com.naver.nelo.sdk.android.anr

import android.os.Process
import com.naver.nelo.sdk.android.LogLevel
import com.naver.nelo.sdk.android.Nelo
import com.naver.nelo.sdk.android.buffer.EventBuffer
import com.naver.nelo.sdk.android.buffer.StorageAdapter
import com.naver.nelo.sdk.android.log.Log
import com.naver.nelo.sdk.android.log.LogType
import com.naver.nelo.sdk.android.logger.Logger

/**
 * Turns the watchdog's findings into logs of the logger that started it: a hang is kept as a suspicious ANR
 * until the system confirms it (now, or by the next launch's exit records); a confirmed ANR is stored and sent.
 */
internal object AnrReporter {
    @Volatile
    var logger: Logger? = null

    private fun anrLog(error: ApplicationNotResponding): Log? =
        logger?.createLog(LogType.ANR, LogLevel.FATAL, error.message ?: "ANR", error, attachState = true)

    fun reportAnrRaised(error: ApplicationNotResponding) {
        val log = anrLog(error) ?: return
        StorageAdapter.commitSuspiciousAnr(SuspiciousAnr(log, Process.myPid()))
    }

    fun reportAnrSaved(error: ApplicationNotResponding) {
        val log = anrLog(error) ?: return
        send(log)
    }

    fun reportSuspiciousAnr(suspiciousAnr: Log) {
        send(suspiciousAnr)
    }

    private fun send(log: Log) {
        EventBuffer.instance.record {
            StorageAdapter.insertLog(log)
            Nelo.flush()
        }
    }
}
