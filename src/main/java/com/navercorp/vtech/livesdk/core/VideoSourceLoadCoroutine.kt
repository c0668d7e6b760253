package com.navercorp.vtech.livesdk.core

import android.content.Context
import android.net.Uri
import com.navercorp.vtech.filterrecipe.videosource.VideoSourceRendererContext
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun VideoSourceLoader.loadVideo(context: Context, uri: Uri): VideoSourceRendererContext =
    suspendCancellableCoroutine { cont ->

        val sourceRendererContext = VideoSourceRendererContext(context)

        val listener =
            VideoPlayerContinuationListener(
                cont,
                sourceRendererContext
            )

        // Registered before playback starts, so cancelling at any point releases the renderer
        // context.
        cont.invokeOnCancellation(
            RendererReleaseHandler(
                sourceRendererContext
            )
        )

        // The listener is added before changeVideo so the first state change or error cannot be
        // missed.
        sourceRendererContext.addEventListener(listener)
        // Audio is muted and playback loops.
        sourceRendererContext.setVolume(0f)
        sourceRendererContext.setRepeat(true)
        sourceRendererContext.changeVideo(context, uri)
    }
