/*
 * Loads a looping, muted video into a new VideoSourceRendererContext and suspends until the player
 * reports its first state change or an error. loadVideo creates the context, registers the
 * listener and the cancellation handler, and only then starts the video. VideoSourceLoadCoroutine
 * wraps that call in a block for a coroutine builder.
 */
package com.navercorp.vtech.livesdk.core

import kotlinx.coroutines.CoroutineScope

import android.content.Context
import android.net.Uri
import com.navercorp.vtech.filterrecipe.videosource.VideoSourceRendererContext
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun ChromaKeyOverlayFilter.loadVideo(context: Context, uri: Uri): VideoSourceRendererContext =
    suspendCancellableCoroutine { cont ->

        val sourceRendererContext = VideoSourceRendererContext(context)

        val listener =
            VideoPlayerContinuationListener(
                cont,
                sourceRendererContext
            )

        // If the caller is cancelled before the player responds, the context is released rather
        // than left open.
        cont.invokeOnCancellation(
            RendererReleaseHandler(
                sourceRendererContext
            )
        )

        // The listener is registered before changeVideo, so it is already in place when playback
        // starts.
        sourceRendererContext.addEventListener(listener)
        sourceRendererContext.volume = 0f
        sourceRendererContext.repeat = true
        // Starting the video is the last step, after every setting and handler is in place.
        sourceRendererContext.changeVideo(context, uri)
    }

/**
 * The block that loads the background video of loader, for runBlocking or a launch.
 */
@Suppress("FunctionName")
internal fun VideoSourceLoadCoroutine(
    loader: ChromaKeyOverlayFilter,
    context: Context,
    uri: Uri
): suspend CoroutineScope.() -> VideoSourceRendererContext = { loader.loadVideo(context, uri) }
