/*
 * Pairs download start and end commands and sums bytes, counts and durations separately for the
 * default and alternate sources. A NoAction command waits in a pending list; a later DelayAction
 * or CodeAction removes the earliest pending start it matches, and only a DelayAction adds to the
 * totals. collect turns the totals into one DownloadInfo per source and by default resets them but
 * keeps pending starts, so a download begun before a collect can still be matched after it.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.player.PlayerEvent2.Command.Action.CodeAction
import com.naver.prismplayer.player.PlayerEvent2.Command.Action.DelayAction
import com.naver.prismplayer.player.PlayerEvent2.Command.Action.NoAction
import com.naver.prismplayer.player.PlayerEvent2.Command.ContentId.Partial as PartialId
import com.naver.prismplayer.player.PlayerEvent2.Command.ContentId.Piece as PieceId
import com.naver.prismplayer.player.PlayerEvent2.Command.SourcedCommand
import com.naver.prismplayer.player.PlayerEvent2.Command.Source2.AlternateSource
import com.naver.prismplayer.player.PlayerEvent2.Command.Source2.DefaultSource

internal class DownloadEventAccumulator {
    data class DownloadInfo(val bytes: ULong, val count: UInt, val bandwidth: ULong) {
        companion object {
            val NONE = DownloadInfo(0u, 0u, 0u)
        }
    }

    /**
     * Pending start commands in arrival order; only NoAction commands are added, and each matched
     * end removes one.
     */
    private val list = mutableListOf<SourcedCommand>()

    private var cdnBytes = 0uL
    private var cdnCount = 0u
    private var cdnDurationMilli = 0u

    private var peerBytes = 0uL
    private var peerCount = 0u
    private var peerDurationMilli = 0u

    /**
     * With force false only the totals are reset and pending starts survive; collect uses this
     * form.
     */
    fun clear(force: Boolean = true) {
        cdnBytes = 0u
        cdnCount = 0u
        cdnDurationMilli = 0u

        peerBytes = 0u
        peerCount = 0u
        peerDurationMilli = 0u

        if (force) {
            list.clear()
        }
    }

    /**
     * Bandwidth is bytes times 8000 divided by milliseconds, so 125000 bytes over 1000 ms gives
     * 1000000. A zero duration yields 0 instead of dividing by zero. The default source comes
     * first in the pair.
     */
    fun collect(clear: Boolean = true): Pair<DownloadInfo, DownloadInfo> {
        val default = DownloadInfo(cdnBytes, cdnCount, if (cdnDurationMilli > 0u) {
            (cdnBytes * 8u * 1000u) / cdnDurationMilli.toULong()
        } else {
            0u
        })
        val alternate = DownloadInfo(peerBytes, peerCount, if (peerDurationMilli > 0u) {
            (peerBytes * 8u * 1000u) / peerDurationMilli.toULong()
        } else {
            0u
        })

        if (clear) {
            clear(false)
        }
        return default to alternate
    }

    operator fun plusAssign(event: SourcedCommand) {
        // An end whose start is not found is ignored. A matched start is removed even when the
        // source is neither default nor alternate, and then nothing is added.
        when (val action = event.action) {
            NoAction -> {
                list.add(event)
            }

            // Find start command from its id
            is DelayAction -> {
                // Find start
                val start = list.firstOrNull { it.action == NoAction && it.id == event.id }
                    ?: return

                // Remove from list
                list.remove(start)

                // Calculate
                if (event.source == DefaultSource) {
                    // The action's delayMs is added as bytes, and the gap between end and start
                    // delayMs as duration: a start at 200 and an end at 700 add 500 ms.
                    cdnCount += 1u
                    cdnBytes += action.delayMs.toULong()
                    cdnDurationMilli += (event.delayMs - start.delayMs).toUInt()
                } else if (event.source == AlternateSource) {
                    peerCount += 1u
                    peerBytes += action.delayMs.toULong()
                    peerDurationMilli += (event.delayMs - start.delayMs).toUInt()
                }
            }
            // Require to find exactly(first piece id, full partial id) or matched(piece id, partial id) start.
            is CodeAction -> {
                // Lookups run in order: identical id, then a pending piece id that matches this
                // piece id, then a pending partial id that matches this partial id. The first hit
                // is removed, and no totals change.
                val pieceId = event.id as? PieceId

                // Find exactly
                val start = list.firstOrNull { it.action == NoAction && it.id == event.id }

                // Find piece matched
                    ?: list.firstOrNull {
                        val partial = it.id as? PieceId
                        it.action == NoAction && partial != null && pieceId != null && partial.matches(
                            pieceId
                        )

                    }

                // Find partial matched
                    ?: list.firstOrNull {
                        val partial = it.id as? PartialId
                        val partialId = event.id as? PartialId
                        it.action == NoAction && partial != null && partialId != null && partial.matches(
                            partialId
                        )
                    }

                    ?: return

                // Remove start
                list.remove(start)
            }
        }
    }
}
