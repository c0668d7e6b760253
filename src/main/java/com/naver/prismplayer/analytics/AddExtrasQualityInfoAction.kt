/*
 * Appends a multi-line quality report, built from the log context, to a builder the caller
 * supplies. Each section is written only when its collection is non-empty or, for performance
 * samples, passes a threshold. The context is only read here; ClearLogContextAction empties most
 * of the same collections.
 */
package com.naver.prismplayer.analytics

import kotlin.math.max

internal class AddExtrasQualityInfoAction(
    private val builder: StringBuilder
): (NeloAnalyticsImpl.LogContext) -> Unit {
    override fun invoke(log: NeloAnalyticsImpl.LogContext) {
        // groupBy { it } counts duplicates: interactions [A, B, A] give the lines A=2 and B=1, in
        // first-appearance order.
        log.userInteractions
            .groupBy { it }
            .forEach { (userInteraction, values) ->
                builder.append("userInteraction: $userInteraction=${values.size}").appendLine()
            }
        if (log.p2pWarnings.isNotEmpty()) {
            builder.append(
                "gridWarnings: ${
                    log.p2pWarnings.entries.joinToString(
                        prefix = "[",
                        postfix = "]"
                    ) { "${it.key}=${it.value}" }
                }"
            )
            builder.appendLine()
        }
        if (log.p2pTimings.isNotEmpty()) {
            // Only String values and positive Long values are kept, so a map that holds only zeros
            // still prints gridTimings: [].
            val timings = log.p2pTimings
                .filter { (_, value) ->
                    when (value) {
                        is String -> true
                        is Long -> value > 0L
                        else -> false
                    }
                }
                .entries
                .joinToString(
                    prefix = "[",
                    postfix = "]"
                ) { "${it.key}=${it.value}" }
            builder.append("gridTimings: $timings")
            builder.appendLine()
        }
        if (log.p2pLogs.isNotEmpty()) {
            builder.append("gridLogs:")
            builder.appendLine()
            log.p2pLogs.forEach {
                builder.append(it.message).appendLine()
            }
        }
        // The section is written if any sample's largest of run, wait and CPU time is more than
        // twice its blockedMs, or once ten or more samples exist. For example, run 50, wait 10,
        // CPU 5 and blocked 20 give 50 > 40, so the section is written.
        if (log.maybeLowPerformances.count {
                max(it.runTimeMs, max(it.waitTimeMs,it.cpuTimeMs)) > it.blockedMs * 2
            } > 0 || log.maybeLowPerformances.size >= 10) {
            builder.appendLine()
            builder.append("maybeLowPerformance:")
            builder.appendLine()
            log.maybeLowPerformances.forEach {
                // idleMs is printed as a timestamp with milliseconds and time zone.
                builder.append(NeloAnalyticsImpl.DATE_FORMAT_WITH_MS_AND_TIME_ZONE.format(it.idleMs))
                    .append(' ')
                    .append(it.threadName)
                    .append(' ')
                    .append("delayTime=")
                // Long.MIN_VALUE + 1 marks an unset delay time.
                if (it.runTimeMs == Long.MIN_VALUE + 1) {
                    builder.append("unset ")
                } else {
                    builder.append(it.runTimeMs)
                        .append("ms ")
                }
                builder.append("sleepTime=")
                    .append(it.waitTimeMs)
                    .append("ms ")
                    .append("elapsedThreadTime=")
                    .append(it.cpuTimeMs)
                    .append("ms")
                    .appendLine()
            }
        }
        if (log.maybeSlowDownloads.isNotEmpty()) {
            builder.appendLine()
            // The header count comes from slowDownloadCount, not from the size of the list below
            // it.
            builder.append("maybeSlowDownloads: ${log.slowDownloadCount}")
            builder.appendLine()
            log.maybeSlowDownloads.forEach {
                // Each entry prints durationMs in brackets, then uri, endMs as b and startMs as
                // ld.
                builder.append("[${it.durationMs}] u=${it.uri} b=${it.endMs}, ld=${it.startMs}")
                builder.appendLine()
            }
        }
    }
}
