/*
 * Replays a scripted list of statuses, each paired with a duration in milliseconds. While resumed,
 * it polls every 500 ms on the main thread and publishes the step whose cumulative duration covers
 * the time since start, or ENDED once the list is exhausted. Pausing disposes the poll, but the
 * timeline follows wall-clock time, so it keeps advancing during a pause.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.Media
import com.naver.prismplayer.utils.addDisposable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.LinkedList
import java.util.concurrent.TimeUnit

class DebugLiveProvider(
    preferredStatusList: List<Pair<LiveStatus, Long>>
) : BaseLiveProvider() {
    private val preferredStatusList = LinkedList(preferredStatusList)
    private val disposeOnPause = CompositeDisposable()
    private var startTime = 0L

    val lastLiveStatus: LiveStatus
        get() = currentStatus ?: preferredStatusList[0].first

    override fun update() {
        publish()
    }

    override fun onPause() {
        disposeOnPause.clear()
    }

    override fun onResume() {
        disposeOnPause.addDisposable(
            Observable.interval(0L, 500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    val elapsedTime = System.currentTimeMillis() - startTime
                    var accumulatedTime = 0L

                    preferredStatusList.forEach {
                        accumulatedTime += it.second
                        // For [(A, 1000), (B, 2000)], a tick at 500 ms publishes A, one at 2500 ms
                        // publishes B, and after 3000 ms ENDED is published. Because publish
                        // filters, repeated ticks notify only on a change.
                        if (accumulatedTime >= elapsedTime) {
                            publish(it.first)
                            return@subscribe
                        }
                    }
                    publish(LiveStatus.ENDED)
                }
        )
    }

    override fun onStart(media: Media) {
        // BaseLiveProvider calls onStart before resume, so the first tick measures from this
        // moment.
        startTime = System.currentTimeMillis()
    }
}
