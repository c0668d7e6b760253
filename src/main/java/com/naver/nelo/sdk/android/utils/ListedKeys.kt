package com.naver.nelo.sdk.android.utils

import com.naver.nelo.sdk.android.log.LogKeys

/**
 * Attribute names that the SDK fills itself: keysA the fields of every sent log, keysB the basic device and
 * session info, keysC the fields of crash reports.
 */
object ListedKeys {
    val keysA: Array<String> = arrayOf(
        LogKeys.body, LogKeys.logTime, LogKeys.sendTime, LogKeys.host, LogKeys.projectName, LogKeys.projectVersion,
        LogKeys.txtToken, LogKeys.projectKey, LogKeys.logLevel, LogKeys.logSource, LogKeys.logType
    )
    val keysB: Array<String> = arrayOf(
        LogKeys.platform, LogKeys.carrier, LogKeys.networkType, LogKeys.deviceModel, LogKeys.countryCode,
        LogKeys.neloSdk, LogKeys.sessionId, LogKeys.neloInstallId, LogKeys.locale, LogKeys.rooted, LogKeys.deviceId,
        LogKeys.neloProcessId, LogKeys.processName
    )
    val keysC: Array<String> = arrayOf(
        LogKeys.exception, LogKeys.cause, LogKeys.exceptionType, LogKeys.stackTraceHashkey, LogKeys.dmpData,
        LogKeys.dmpReport, LogKeys.dmpFormat, LogKeys.dmpType, LogKeys.dmpSymbol, LogKeys.systemMetric,
        LogKeys.freeDiskSpace, LogKeys.freeMemory, LogKeys.logcatMain, LogKeys.logcatRadio, LogKeys.logcatEvents
    )
}
