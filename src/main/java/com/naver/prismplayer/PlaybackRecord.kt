/*
 * Keeps a bounded, process-wide history of playback events and publishes each new record to
 * subscribers. Each record is tagged with the player that produced it. Creating a record does not
 * store it; register sends it through addRecord under a shared lock. findRecordsFor later filters
 * the history by player.
 */
package com.naver.prismplayer

import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * Playback Records
 */
sealed class PlaybackRecord(player: PrismPlayer) {

    companion object {
        private const val TAG = "PlaybackRecord"

        /**
         * Guards both the list and the subject emission, so records are stored and published in
         * the same order.
         */
        private val lock = Any()

        private val recordSubject = PublishSubject.create<PlaybackRecord>()
        private val records = LinkedList<PlaybackRecord>()

        /**
         * An [Observable] of the records.
         */
        val recordObservable: Observable<PlaybackRecord>
            get() = recordSubject

        /**
         * Trimming runs before the add, so the history settles at 51 entries after each add: up to
         * 50 kept plus the new one.
         */
        internal fun addRecord(record: PlaybackRecord) = synchronized(lock) {
            // keeps at most 50 records before adding a new one
            while (50 < records.size) {
                Logger.debug(TAG, "record removed: ${records.removeFirst()}")
            }
            records.add(record)
            Logger.debug(TAG, "record added: $record")
            recordSubject.onNext(record)
        }

        @JvmStatic
        fun findRecordsFor(player: PrismPlayer): List<PlaybackRecord> {
            val result = mutableListOf<PlaybackRecord>()
            // Builds a separate list under the lock, so callers can iterate it while new records
            // keep arriving.
            synchronized(lock) {
                records.forEach {
                    // Records whose player has been garbage-collected return null here and never
                    // match.
                    if (it.playerRef.get() == player) {
                        result.add(it)
                    }
                }
            }
            return result
        }
    }

    /**
     * Held weakly so a stored record does not keep its player alive, and toString then prints null
     * for the player.
     */
    val playerRef = WeakReference(player)

    /**
     * Creation datetime.
     */
    val createdAt: Long = System.currentTimeMillis()

    internal fun register() = addRecord(this)

    override fun toString() = "${javaClass.simpleName} player=${playerRef.get()}"

    class PlayerRecord(player: PrismPlayer) : PlaybackRecord(player)

    class PlayerStateRecord(player: PrismPlayer) : PlaybackRecord(player)

    class SourceRecord(player: PrismPlayer, val source: MediaSource2) : PlaybackRecord(player) {

        override fun toString() = "${super.toString()}, source=${source.javaClass.name}"
    }

    class MediaRecord(player: PrismPlayer, val media: Media) : PlaybackRecord(player)

    class MediaStreamRecord(
        player: PrismPlayer,
        val mediaStream: MediaStream,
        val label: String? = null
    ) :
        PlaybackRecord(player)

    class ErrorRecord(
        player: PrismPlayer,
        val errorCode: String,
        val message: String,
        val errorLocation: String
    ) :
        PlaybackRecord(player)

}
