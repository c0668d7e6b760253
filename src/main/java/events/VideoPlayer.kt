/*
 * Declares a video player contract. Callers load a URL with LoadParams, control playback and
 * seeking, poll progress, and receive state callbacks through the listeners they add.
 */
package events

interface VideoPlayer {
    fun load(url: String, params: LoadParams)

    fun play()
    fun pause()
    fun stop()

    fun seekTo(progressMs: Long)

    fun getProgress(): VideoProgressUpdate

    fun addListener(listener: PlayerListener)

    fun removeListener(listener: PlayerListener)

    /**
     * Every callback has an empty default body, so a listener overrides only the events it needs.
     */
    interface PlayerListener {
        fun onPrepared() {}
        fun onResumed() {}
        fun onStopped() {}
        fun onCompleted() {}
        fun onBuffering(percent: Int) {}
        fun onError(throwable: Throwable) {}
        fun onPause() {}
        fun onStarted() {}
    }

    /**
     * The annotation gives copy() the same internal visibility as the constructor, so only this
     * module can build or copy LoadParams.
     */
    @ConsistentCopyVisibility
    data class LoadParams internal constructor(
        val isVrContent: Boolean = false,
        val normalizerMode: String? = null,
        val contentType: String = "",
        val contentEncoding: String = "",
        val data: String? = null,
        val targetLoudness: Float? = null,
        val extras: Map<String, Any?> = emptyMap()
    )
}
