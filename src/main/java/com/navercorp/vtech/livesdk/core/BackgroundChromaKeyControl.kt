/*
 * Controls a chroma-key background filter. Key color, similarity, smoothness, scale and position
 * are read and written on one shared ChromaKeyOverlayFilter state. The background can be a bitmap,
 * a solid color, a GIF or a video, and each background setter calls clearResources before storing
 * its new source. The video playback calls need a loaded video background and throw
 * IllegalStateException otherwise.
 */
package com.navercorp.vtech.livesdk.core

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import com.navercorp.vtech.broadcast.filter.ChromaKeyFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr
import com.navercorp.vtech.filterrecipe.gifsource.GifSourceRendererContext
import kotlinx.coroutines.runBlocking

internal class BackgroundChromaKeyControl(
    captureMgr: AVCaptureMgr,
    zOrderHelper: ZOrderHelper,
    private val state: ChromaKeyOverlayFilter,
) : FilterControlBase<ChromaKeyOverlayFilter>(captureMgr, zOrderHelper, state), ChromaKeyFilter.Control {
    /**
     * All six fields hold the object that createState returns, which is the constructor's state,
     * so every property below reads and writes that one state.
     */
    private val similarityState = createState()
    private val smoothnessState = createState()
    private val colorKeyState = createState()
    private val scaleState = createState()
    private val translateState = createState()
    private val backgroundState = createState()

    fun createState() = state

    override var backgroundScale: Pair<Float, Float>
        get() = scaleState.scale
        set(value) {
            scaleState.scale = value
        }

    /**
     * Checks the sources in a fixed order: bitmap, then video, then GIF. For example, a 640x480
     * bitmap gives Size(640, 480). With none of the three set, the result is Size(-1, -1).
     */
    override val backgroundSize: Size
        get() {
            // 가장 마지막에 변경한 소스가 아래 우선순위중에 어디 있는지 파악하는 방법은?
            // 우선순위를 SourceType으로 하드코딩해 두면 향후 새로운 Source Type이
            // 추가되면 어떻게 될 것인가?
            backgroundState.bitmap?.let {
                return Size(it.width, it.height)
            }
            backgroundState.videoContext?.let {
                return Size(it.size.width, it.size.height)
            }
            backgroundState.gifContext?.let {
                return Size(it.width, it.height)
            }
            return Size(-1, -1)
        }

    override var backgroundTranslate: Pair<Float, Float>
        get() = translateState.position
        set(value) {
            translateState.position = value
        }

    override var colorKey: Int
        get() = colorKeyState.keyColor
        set(value) {
            colorKeyState.keyColor = value
        }

    override val currentPositionMs: Long
        get() {
            // checkNotNull throws IllegalStateException with this message when no video context is
            // set; durationMs, pause, play and seek use the same check.
            val videoContext = checkNotNull(state.videoContext) { "not in video background mode" }
            return videoContext.currentPositionMs
        }

    override val durationMs: Long
        get() {
            val videoContext = checkNotNull(state.videoContext) { "not in video background mode" }
            return videoContext.durationMs
        }

    override var similarity: Int
        get() = similarityState.similarity
        set(value) {
            similarityState.similarity = value
        }

    override var smoothness: Int
        get() = smoothnessState.smoothness
        set(value) {
            smoothnessState.smoothness = value
        }

    override fun pause() {
        val videoContext = checkNotNull(state.videoContext) { "not in video background mode" }
        videoContext.pause()
    }

    override fun play() {
        val videoContext = checkNotNull(state.videoContext) { "not in video background mode" }
        videoContext.playOrResume()
    }

    override fun seek(positionMs: Long) {
        val videoContext = checkNotNull(state.videoContext) { "not in video background mode" }
        videoContext.seekTo(positionMs)
    }

    override fun setBackgroundBitmap(bitmap: Bitmap) {
        state.clearResources()
        // Stores an immutable ARGB_8888 copy, so the bitmap kept in the state is a different
        // object from the caller's.
        state.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
    }

    override fun setBackgroundColor(color: Int) {
        state.clearResources()
        state.solidColor = color
    }

    override fun setBackgroundGif(uri: Uri) {
        state.clearResources()
        state.gifContext = GifSourceRendererContext(uri)
    }

    override fun setBackgroundVideo(
        context: Context,
        uri: Uri,
    ) {
        state.clearResources()
        // runBlocking holds the calling thread until VideoSourceLoadCoroutine finishes, then
        // stores its result as the video context.
        state.videoContext = runBlocking(block = VideoSourceLoadCoroutine(state, context, uri))
    }
}
