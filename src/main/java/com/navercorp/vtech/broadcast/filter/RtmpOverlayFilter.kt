/*
 * Holds the values an overlay filter is built from: app and key names, an under-run tolerance in
 * milliseconds, an optional listener for size, state, under-run and error events, and a Handler.
 * The secondary constructors only fill in defaults for the primary one.
 */
package com.navercorp.vtech.broadcast.filter

import android.os.Handler
import android.os.Looper

/**
 *  HTTP/RTMP 링크의 전용 비디오 재생을 위한 필터
 */
data class RtmpOverlayFilter @JvmOverloads constructor(
    val appName: String,
    val keyName: String,
    val videoUnderRunToleranceMs: Long = DEFAULT_TOLERANCE_VIDEO_UNDER_RUN,
    val eventListener: VideoEventListener? = null,
    val handler: Handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
) : OverlayFilter<RtmpOverlayFilter.Control> {
    /**
     * Lets Java callers pass a listener and handler while keeping the default tolerance.
     */
    constructor(
        appName: String,
        keyName: String,
        eventListener: VideoEventListener,
        handler: Handler
    ) : this(appName, keyName, DEFAULT_TOLERANCE_VIDEO_UNDER_RUN, eventListener, handler)

    /**
     * The handler falls back to the calling thread's Looper, or to the main Looper when that
     * thread has none.
     */
    constructor(
        appName: String,
        keyName: String,
        eventListener: VideoEventListener
    ) : this(
        appName,
        keyName,
        DEFAULT_TOLERANCE_VIDEO_UNDER_RUN,
        eventListener,
        Handler(Looper.myLooper() ?: Looper.getMainLooper())
    )

    companion object {
        const val DEFAULT_TOLERANCE_VIDEO_UNDER_RUN = 500L

        const val STATE_CONNECTED: Int = 0
        const val STATE_DISCONNECTED: Int = 1
        // Source retention keeps this marker out of the compiled class.
        @Retention(AnnotationRetention.SOURCE)
        annotation class State
    }

    interface Control : OverlayFilter.Control

    interface VideoEventListener {
        fun onVideoSizeChanged(width: Int, height: Int)
        fun onPlayerStateChanged(@State playbackState: Int)
        fun onVideoUnderRun(videoDelayMs: Long)
        fun onPlayerError(error: Throwable)
    }
}
