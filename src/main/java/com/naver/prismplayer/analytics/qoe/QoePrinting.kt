package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.logger.Logger
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Collects the lines of an object's printout for [printObject].
 */
internal class ObjectPrinter {
    val lines = mutableListOf<String>()

    fun print(line: String) {
        lines += line
    }
}

/**
 * Writes the lines [block] prints to the debug log under this name: on one line when [simple], else one line each.
 */
internal fun String.printObject(simple: Boolean = false, block: ObjectPrinter.() -> Unit) {
    val lines = ObjectPrinter().apply(block).lines
    if (simple) {
        Logger.debug(QoeAnalyticsImpl.TAG, lines.joinToString(", ", "$this { ", " }"))
    } else {
        Logger.debug(QoeAnalyticsImpl.TAG, "$this {")
        lines.forEach { Logger.debug(QoeAnalyticsImpl.TAG, "  $it") }
        Logger.debug(QoeAnalyticsImpl.TAG, "}")
    }
}

/**
 * Names the threads that post QoE logs ("QoE-1", "QoE-2", ...); they don't keep the process alive.
 */
internal class QoeThreadFactory : ThreadFactory {
    private val count = AtomicInteger()

    override fun newThread(runnable: Runnable): Thread =
        Thread(runnable, "QoE-${count.incrementAndGet()}").apply { isDaemon = true }
}
