/*
 * Logs one line per finished data transfer, with a speed averaged over recent transfers.
 * onTransferStart records the start time of an observed DataSpec, onBytesTransferred adds to its
 * byte count, and onTransferEnd removes the record and logs it. A transfer that was never recorded
 * at start is ignored by the later callbacks. All three are synchronized because they share the
 * map and the window.
 */
package com.naver.prismplayer.player.upstream

import android.os.SystemClock
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import com.naver.prismplayer.logger.Logger
import java.util.ArrayDeque

/**
 * Logs the transfers of the data sources it listens to, under [tag]: one line per finished transfer
 * (bytes, time, and the average speed over the last [windowSize] transfers). Only URLs whose
 * extension is in [allow] and not in [deny] are logged; those whose extension is in [simplified]
 * are logged without their query.
 */
@OptIn(UnstableApi::class)
class DataSourceObserver(
    private val tag: String,
    private val windowSize: Int = 30,
    private val allow: Set<String> = emptySet(),
    private val deny: Set<String> = emptySet(),
    private val simplified: Set<String> = emptySet()
) : TransferListener {

    /**
     * Start time comes from elapsedRealtime, so the elapsed time is not affected by changes to the
     * wall clock.
     */
    private class Transfer(val startTimeMs: Long) {
        var bytes: Long = 0L
    }

    private val transfers = HashMap<DataSpec, Transfer>()
    /**
     * Holds (bytes, milliseconds) pairs of the most recent finished transfers, oldest first, at
     * most windowSize of them.
     */
    private val window = ArrayDeque<Pair<Long, Long>>()

    override fun onTransferInitializing(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) = Unit

    @Synchronized
    override fun onTransferStart(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        // Only observed transfers get an entry, so the other callbacks skip every other transfer.
        if (!isObserved(dataSpec)) return
        transfers[dataSpec] = Transfer(SystemClock.elapsedRealtime())
    }

    @Synchronized
    override fun onBytesTransferred(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean, bytesTransferred: Int) {
        transfers[dataSpec]?.let { it.bytes += bytesTransferred }
    }

    @Synchronized
    override fun onTransferEnd(source: DataSource, dataSpec: DataSpec, isNetwork: Boolean) {
        val transfer = transfers.remove(dataSpec) ?: return
        val elapsedMs = SystemClock.elapsedRealtime() - transfer.startTimeMs
        window.addLast(transfer.bytes to elapsedMs)
        // Drops the oldest pairs once the window grows past windowSize.
        while (window.size > windowSize) {
            window.removeFirst()
        }
        val totalBytes = window.sumOf { it.first }
        val totalMs = window.sumOf { it.second }
        // Bytes times 8 over milliseconds gives kilobits per second; for example, 500,000 bytes in
        // 1,000 ms gives 4,000 kbps. When no time has passed yet, the result is 0.
        val averageKbps = if (totalMs > 0) totalBytes * 8 / totalMs else 0L
        Logger.verbose(tag, "${urlOf(dataSpec)}: ${transfer.bytes} bytes in ${elapsedMs}ms (avg ${averageKbps}kbps)")
    }

    /**
     * An empty allow set admits any extension, and deny wins over allow; with allow {ts}, a URL
     * ending in "seg.TS" is observed.
     */
    private fun isObserved(dataSpec: DataSpec): Boolean {
        val extension = extensionOf(dataSpec)
        return (allow.isEmpty() || extension in allow) && extension !in deny
    }

    /**
     * Only the query is removed; scheme, host and path stay in the log line.
     */
    private fun urlOf(dataSpec: DataSpec): String =
        if (extensionOf(dataSpec) in simplified) dataSpec.uri.buildUpon().clearQuery().build().toString()
        else dataSpec.uri.toString()

    /**
     * Takes the text after the last dot of the last path segment, in lower case; "/v/seg1.ts?x=1"
     * gives "ts", and a segment without a dot gives an empty string.
     */
    private fun extensionOf(dataSpec: DataSpec): String =
        dataSpec.uri.lastPathSegment?.substringAfterLast('.', "")?.lowercase().orEmpty()
}
