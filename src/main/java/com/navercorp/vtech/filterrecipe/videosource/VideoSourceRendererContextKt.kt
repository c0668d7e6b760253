/*
 * Builds the playback pieces behind a video source: an ExoPlayer whose renderers pass audio
 * buffers to a mixing listener, a progressive media source for a URI, a GL texture and a handler
 * on its own thread. convertPlayState folds player state changes into three codes, and
 * forExoPlayer rewrites app resource URIs into the raw resource form the data source reads. A
 * request to force software decoding is ignored on listed models.
 */
package com.navercorp.vtech.filterrecipe.videosource

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.navercorp.vtech.exoplayer2.TeeRenderersFactory
import com.navercorp.vtech.exoplayer2.audio.TeeAudioSink
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.navercorp.vtech.gl.GL

// Models on which the software decoder is never forced
private val swDecoderDenyList: List<String> = listOf(
    "LM-G710N"
)

/**
 * Computed once, when the file's values are initialized, by checking whether a list entry contains
 * the device model, ignoring case.
 */
private val needHWDecoderWorkaround =
    swDecoderDenyList.any { it.contains(Build.MODEL, ignoreCase = true) }

/**
 * Adapts the listener to the sink's interface by forwarding all four arguments unchanged to onMix.
 */
internal fun VideoSourceRendererContext.AudioBufferListener.wrap(): TeeAudioSink.BufferListener {
    return TeeAudioSink.BufferListener { bufferInput, bufferOutput, channelCount: Int, encoding: Int ->
        onMix(
            bufferInput,
            bufferOutput,
            channelCount,
            encoding
        )
    }
}

/**
 * Returns 0, 1 or 2. For example, lastState 3, currentState 2 and playWhenReady false give 2,
 * while lastState 1 and currentState 2 give 0.
 */
internal fun convertPlayState(
    playWhenReady: Boolean,
    lastState: Int,
    currentState: Int
): Int {
    return when (currentState) {
        // Player states: 1 idle, 2 buffering, 3 ready, 4 ended
        2, 3 -> {
            // Buffering is treated like ready only when it is entered from ready; any other
            // buffering gives 0.
            if (currentState == 2 && lastState != 3) {
                0
            } else if (playWhenReady) {
                1
            } else {
                2
            }
        }

        1, 4 -> {
            0
        }

        else -> {
            // Any state outside 1 to 4 throws an IllegalStateException.
            error("invalid state. $currentState")
        }
    }
}

/**
 * Needs a current GL context on the calling thread; it returns the one generated texture name.
 */
internal fun createTexture(): Int {
    val tex = IntArray(1)
    GL.glGenTextures(1, tex, 0)
    return tex[0]
}

internal fun createHandlerWithThread(name: String): Handler {
    val thread = HandlerThread(name)
    // The thread must be started first, since its looper exists only once the thread runs.
    thread.start()
    return Handler(thread.looper)
}

internal fun createExoPlayer(
    context: Context,
    forceUseSwDecoder: Boolean,
    audioBufferListener: TeeAudioSink.BufferListener
): ExoPlayer {
    // The deny list wins: forcing is dropped on listed models, and the default codec selection is
    // used.
    val useSwDecoder = forceUseSwDecoder && !needHWDecoderWorkaround

    val renderersFactory: DefaultRenderersFactory =
        TeeRenderersFactory(context, audioBufferListener)

    if (useSwDecoder) {
        // Keeps only software-only decoders from the usual list for the MIME type, which may leave
        // the list empty.
        renderersFactory.setMediaCodecSelector { mimeType: String, requiresSecureDecoder: Boolean, requiresTunnelingDecoder: Boolean ->
            MediaCodecUtil.getDecoderInfos(
                mimeType,
                requiresSecureDecoder,
                requiresTunnelingDecoder
            ).filter { entry -> entry.softwareOnly }
        }
    }

    return ExoPlayer.Builder(context, renderersFactory).build()
}

/**
 * DefaultDataSource serves local schemes itself, including rawresource, and sends HTTP(S) requests
 * through the factory with this user agent.
 */
internal fun createMediaSource(context: Context, uri: Uri): MediaSource {
    val userAgent = Util.getUserAgent(context, "FilterRecipe.Video")
    val httpDataSourceFactory = DefaultHttpDataSource.Factory().setUserAgent(userAgent)
    val dataSourceFactory = DefaultDataSource.Factory(context, httpDataSourceFactory)
    return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
}

/**
 * Turns this app's android.resource URIs into a rawresource URI whose single path segment is the
 * resource id; any other scheme is returned as is.
 */
internal fun Uri.forExoPlayer(context: Context): Uri {
    if (scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
        // Android resource URI format: android.resource://package/[type/]resource_id
        val packageStr: String? = this.authority
        // Only this app's package is accepted, because the id is resolved against this context's
        // resources.
        require(context.packageName == packageStr) { "Cannot load other package's resource" }

        val resourceId: Int = when (this.pathSegments.size) {
            1 -> {
                try {
                    Integer.parseInt(this.pathSegments[0])
                } catch (e: NumberFormatException) {
                    throw IllegalArgumentException("Single path segment is not a resource ID: $this")
                }
            }
            2 -> {
                val type = this.pathSegments[0]
                val name = this.pathSegments[1]

                require(type == "raw") { // Supports only raw resource
                    "Cannot load non-raw resource: $this"
                }

                // getIdentifier returns 0 when no raw resource has this name, and that 0 goes into
                // the URI.
                context.resources.getIdentifier(name, type, packageStr)
            }
            else -> {
                throw IllegalArgumentException("Invalid app resource URI: $this")
            }
        }

        return Uri.Builder()
            .scheme("rawresource")
            .appendPath(resourceId.toString())
            .build()
    }

    return this
}
