/*
 * Provides the run control and observer fan-out for live-status providers, leaving the actual
 * polling to subclasses through the onStart, onPause, onResume and onStop hooks. start and stop
 * guard a single run with an atomic flag, and the paused property switches between pause and
 * resume only while a run is active. Subclasses report through publish, which caches the last
 * status and extra and hands them to every subscribed wrapper. A new subscriber gets the cached
 * status at once, and resume re-sends it without filtering.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.Cancelable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseLiveProvider : LiveProvider {
    private val TAG = javaClass.simpleName
    private val started = AtomicBoolean(false)
    private val observers = CopyOnWriteArraySet<CancelableObserver>()
    /**
     * The cache is replayed to new subscribers and on resume, and stop clears it.
     */
    protected var currentStatus: LiveStatus? = null
    protected var currentExtra: Any? = null

    override var paused: Boolean = false
        set(value) {
            // Before start this only records the flag, and start reads it to choose between pause
            // and resume.
            if (field == value) return
            field = value
            if (started.get()) {
                if (value) pause() else resume()
            }
        }

    override fun start(media: Media) {
        // A second start during a run is ignored, so onStart runs once per run.
        if (started.getAndSet(true)) return
        Logger.warn(TAG, "start")
        onStart(media)
        if (paused) {
            pause()
        } else {
            resume()
        }
    }

    override fun command(name: String, extra: Any?) {
        super.command(name, extra)
    }

    fun pause() {
        Logger.warn(TAG, "pause")
        onPause()
    }

    fun resume() {
        Logger.warn(TAG, "resume")
        // Re-sends the cached status before onResume, so observers are current even if the
        // subclass publishes nothing new.
        publish()
        onResume()
    }

    override fun stop(playbackFinished: Boolean) {
        // Stop without a running start does nothing. When not paused, onPause runs before onStop
        // so the subclass's pause cleanup comes first.
        if (!started.getAndSet(false)) return
        if (!paused) pause()
        Logger.warn(TAG, "stop")
        onStop(playbackFinished)
        currentStatus = null
        currentExtra = null
    }

    protected abstract fun onStart(media: Media)

    protected open fun onPause() {}

    protected open fun onResume() {}

    protected open fun onStop(playbackFinished: Boolean) {}

    override fun subscribe(observer: LiveProvider.Observer): Cancelable {
        val cancelableObserver = CancelableObserver(observer)
        observers.add(cancelableObserver)
        currentStatus?.let { status ->
            cancelableObserver.onLiveStatusUpdated(status, currentExtra)
        }
        return cancelableObserver
    }

    protected fun publishError(e: Throwable) {
        // Canceled wrappers are removed lazily here and in publish, not when cancel is called.
        observers.removeAll(observers.filter { it.canceled.get() }.toSet())
        observers.forEach {
            it.onError(e)
        }
    }

    protected fun publish() {
        currentStatus?.let {
            publish(it, currentExtra, filtering = false)
        }
    }

    @JvmOverloads
    protected fun publish(status: LiveStatus, extra: Any? = null, filtering: Boolean = true) {
        // With filtering on, a status and extra equal to the cached pair is skipped, so publishing
        // ENDED twice with a null extra notifies observers once.
        if (!filtering || (currentStatus != status || currentExtra != extra)) {
            currentStatus = status
            currentExtra = extra
            Logger.verbose(TAG, "live-status=$status, extra=$extra")
            observers.removeAll(observers.filter { it.canceled.get() }.toSet())
            observers.forEach {
                it.onLiveStatusUpdated(status, extra)
            }
        }
    }
}
