/*
 * Wraps an observer so that every callback is dropped once cancel() has been called;
 * BaseLiveProvider also reads the canceled flag to remove the wrapper from its set.
 */
package com.naver.prismplayer.live

import com.naver.prismplayer.utils.Cancelable
import java.util.concurrent.atomic.AtomicBoolean

class CancelableObserver(
    private val observer: LiveProvider.Observer,
) : LiveProvider.Observer,
    Cancelable {
    val canceled = AtomicBoolean(false)

    override fun onError(e: Throwable) {
        if (canceled.get()) return
        observer.onError(e)
    }

    override fun onLiveStatusUpdated(liveStatus: LiveStatus, extra: Any?) {
        if (canceled.get()) return
        observer.onLiveStatusUpdated(liveStatus, extra)
    }

    override fun cancel() {
        canceled.set(true)
    }
}
