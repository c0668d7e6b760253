/*
 * Puts an in-memory cache in front of a PairMap so that reads and writes touch memory while
 * baseMap is copied in lazily and written back in the background. The cache is filled from baseMap
 * once, either by an I/O task started in init or by whichever access comes first. set updates the
 * cache and schedules at most one pending write-back. Setting SYNC_KEY flushes at once on the
 * caller's thread. cache and baseMap are touched under lock.
 */
package com.naver.prismplayer

import androidx.annotation.VisibleForTesting
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.HashKeyValueStore
import com.naver.prismplayer.utils.PairMap
import java.util.concurrent.atomic.AtomicBoolean

class AsyncPreferenceMap(
    private val baseMap: PairMap<String, String>
) : PairMap<String, String> {
    private val lock = Any()
    private val cache = HashKeyValueStore<String, String>()
    private var initialized = AtomicBoolean(false)
    private val syncing = AtomicBoolean(false)

    @VisibleForTesting
    var onSyncListener: (() -> Unit)? = null

    init {
        Schedulers.runOnIoThread {
            load("init")
        }
    }

    override val entries: List<Pair<String, String>>
        get() {
            load("entries")
            return synchronized(lock) {
                cache.entries
            }
        }

    override fun clear() {
        synchronized(lock) {
            baseMap.clear()
            cache.clear()
        }
    }

    override operator fun get(key: String): String? {
        load("get")
        return synchronized(lock) {
            cache[key]
        }
    }

    override operator fun set(key: String, value: String?) {
        load("set")
        // The value for SYNC_KEY is never stored. It only triggers a synchronous copy of the whole
        // cache into baseMap.
        if (key == SYNC_KEY) {
            sync(true)
        } else {
            synchronized(lock) {
                cache[key] = value
            }
            sync()
        }
    }

    private fun load(reason: String) {
        // Only the first caller copies baseMap into the cache. Every later call returns once the
        // copy is done.
        if (initialized.get()) {
            return
        }
        synchronized(lock) {
            // Checking again under the lock keeps two racing first callers from both copying
            // baseMap.
            if (!initialized.get()) {
                cache.putAll(baseMap)
                initialized.set(true)
            }
        }
    }

    /**
     * compareAndSet lets only one background write be pending. For example, three quick sets
     * schedule one I/O task, and it still stores all three because it copies the entire cache.
     * syncing is reset inside the commit, so a set that comes after it schedules a new task.
     */
    private fun sync(commit: Boolean = false) {
        if (commit) {
            synchronized(lock) {
                baseMap.putAll(cache)
                syncing.set(false)
                onSyncListener?.invoke()
            }
        } else if (syncing.compareAndSet(false, true)) {
            Schedulers.runOnIoThread {
                sync(true)
            }
        }
    }

    companion object {
        const val SYNC_KEY = "AsyncPreferenceMap.SYNC"
    }
}
