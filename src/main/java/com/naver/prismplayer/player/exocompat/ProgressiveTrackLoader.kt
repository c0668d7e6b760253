/*
 * Prepares a progressive media source only far enough to learn its tracks and reports them through
 * Callback. prepare registers this as event listener and starts source preparation. When a
 * timeline arrives, a media period is created and prepared with this as its callback, and
 * onPrepared turns its track groups into a TrackBundle. Load errors and an empty bundle go to
 * onError, and release removes the listener, then releases the source and the period.
 */
package com.naver.prismplayer.player.exocompat

import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaPeriod
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.Allocator
import com.naver.prismplayer.player.quality.TrackBundle
import java.io.IOException

internal class ProgressiveTrackLoader(
    private val progressiveMediaSource: ProgressiveMediaSource,
    private val allocator: Allocator,
    private val callback: Callback
) : MediaSourceEventListener, MediaPeriod.Callback {

    internal interface Callback {
        fun onTracksReady(bundle: TrackBundle)
        fun onError(error: Throwable)
    }

    private val prepareListener = MediaSource.MediaSourceCaller { source, timeline ->
        prepareMediaPeriod(source, timeline)
    }

    private var mediaPeriod: MediaPeriod? = null

    fun prepare() {
        // The handler is tied to the calling thread's looper, or to the main looper if that thread
        // has none, so load errors are delivered there.
        progressiveMediaSource.addEventListener(Util.createHandlerForCurrentOrMainLooper(), this)
        progressiveMediaSource.prepareSource(prepareListener, null, PlayerId.UNSET)
    }

    fun release() {
        progressiveMediaSource.removeEventListener(this)
        progressiveMediaSource.releaseSource(prepareListener)
        mediaPeriod?.also {
            progressiveMediaSource.releasePeriod(it)
        }
        mediaPeriod = null
    }

    private fun prepareMediaPeriod(source: MediaSource, timeline: Timeline) {
        // Always uses the timeline's first period and a start position of 0.
        val period = source.createPeriod(MediaPeriodId(timeline.getUidOfPeriod(0)), allocator, 0)
        period.prepare(this, 0)
        mediaPeriod = period
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        callback.onError(error)
    }

    override fun onPrepared(mediaPeriod: MediaPeriod) {
        val trackGroups = mediaPeriod.trackGroups
        val bundleTracks = trackGroups.toTrackBundle()
        // A bundle with no track of any kind is reported as an error, not as ready.
        if (!bundleTracks.isEmpty) {
            callback.onTracksReady(bundleTracks)
        } else {
            callback.onError(IllegalStateException("No Track"))
        }
    }

    override fun onContinueLoadingRequested(source: MediaPeriod) {
        // Nothing
    }
}
