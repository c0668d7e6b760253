package com.naver.nelo.sdk.android.log

import java.util.concurrent.ConcurrentHashMap

/**
 * Makes logs; with no arguments, an empty normal log (the size of a log's bare record).
 */
object LogFactory {
    @JvmOverloads
    fun create(
        projectUrl: String = "",
        logType: LogType = LogType.NORMAL,
        time: Long = System.currentTimeMillis(),
        attributes: Map<String, Any?> = emptyMap()
    ): Log {
        val map = ConcurrentHashMap<String, Any?>()
        // ConcurrentHashMap holds no null values: absent values are left out.
        attributes.forEach { (key, value) -> if (value != null) map[key] = value }
        return Log(projectUrl, logType, time, map)
    }
}
