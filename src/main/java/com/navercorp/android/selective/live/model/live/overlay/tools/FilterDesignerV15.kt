/*
 * Adds, restores and removes a horizontal flip filter on the capture manager's render layer, and
 * passes refresh and release calls on to the doodle, GIF, image, media player and projection
 * overlay holders. The flip state is one FlipFilter instance plus the control returned when it is
 * added. Both refresh and setHFlipCameraPreview read and replace that control while holding
 * flipLock. Instances are created only through the companion's invoke, because the constructor is
 * private.
 */
package com.navercorp.android.selective.live.model.live.overlay.tools

import android.util.Size

import com.navercorp.android.selective.live.ui.live.live.LiveManager
import com.navercorp.vtech.broadcast.filter.FlipFilter
import com.navercorp.vtech.broadcast.record.AVCaptureMgr

const val DEFAULT_CLEAR_ANIMATION_MESSAGE = 3
const val DEFAULT_PROGRESS_INTERVAL = 100L
const val DEFAULT_PROGRESS_MESSAGE = 0
const val DEFAULT_START_ANIMATION_MESSAGE = 1
const val DEFAULT_STOP_ANIMATION_MESSAGE = 2
const val Z_ORDER_BEAUTY_FILTER = 2
const val Z_ORDER_CAMERA_OFF = 5
const val Z_ORDER_CHROMAKEY_FILTER = 1
const val Z_ORDER_COLOR_FILTER = 3
const val Z_ORDER_DOODLE_FILTER = 999997
const val Z_ORDER_FLIP_FILTER = 0
const val Z_ORDER_MAX = 1000000
const val Z_ORDER_MIN = 0
const val Z_ORDER_OUTRO = 999999
const val Z_ORDER_RANDOM_STAMP_FILTER = 999998
const val Z_ORDER_STAMP_FILTER = 999998
const val Z_ORDER_STICKER_FILTER = 4
const val Z_ORDER_WATERMARK = 999999

private val gifs: Map<Int, GifV15> = GifV15.items
private val renderImages: List<ImageV15> = RenderImageManagerV15.images
private val encoderImages: List<ImageV15> = EncoderImageManagerV15.images
private val projectionViews: List<ProjectionViewV15> = ProjectionManagerV15.getProjectionViews()

fun DO_NOTHING() {}

private val mediaPlayer1: MediaPlayerV15?
    get() = MediaPlayerV15.primary

private val mediaPlayer2: MediaPlayerV15?
    get() = MediaPlayerV15.secondary

class FilterDesignerV15 private constructor(
    private val avCaptureMgr: AVCaptureMgr,
) : FilterDesigner() {
    companion object {
        /**
         * A plain named function, not an operator, so callers write
         * FilterDesignerV15.invoke(manager). It takes the capture manager from the LiveManager.
         */
        fun invoke(liveSdkManager: LiveManager): FilterDesignerV15 {
            return FilterDesignerV15(avCaptureMgr = liveSdkManager.avCaptureMgr)
        }
    }

    ////////////////////////////////////////////////////////////////////
    // 필터 공통 영역
    ////////////////////////////////////////////////////////////////////
    fun reapplyDoodleWith(clear: Boolean = true, size: Size): Unit? {
        // When clear is false, the doodle snapshot for the given size is reapplied and its result
        // returned. Otherwise the doodle is shown, its snapshot is dropped, and Unit is returned.
        return if (!clear) {
            DoodleV15.applySnapshot(size)
        } else {
            DoodleV15.doodle?.show()
            DoodleV15.doodle?.snapShot = null
            Unit
        }
    }

    fun refresh() {
        synchronized(flipLock) {
            // A control reporting isReleased is replaced by a fresh add of the same filter at the
            // flip z-order. Any exception turns flipControl into null. A null control stays null,
            // so refresh never turns flipping on by itself.
            flipControl = flipControl?.runCatching {
                if (isReleased()) {
                    avCaptureMgr
                        .addFilterOnRenderLayer(flipFilter, true)
                        .apply { zOrder = Z_ORDER_FLIP_FILTER }
                } else {
                    this
                }
            }?.getOrNull()
        }

        // Each overlay holder is refreshed in turn after the flip filter has been restored.
        gifs.forEach { gif ->
            gif.value.refresh()
        }
        renderImages.forEach { image ->
            image.refresh()
        }
        encoderImages.forEach { image ->
            image.refresh()
        }
        mediaPlayer1?.refresh()
        mediaPlayer2?.refresh()
        projectionViews.forEach {
            it.refresh()
        }
    }

    fun release() {
        // Only the reference is dropped here. No removeFilterOnRenderLayer call is made for the
        // current control.
        flipControl = null
        DoodleV15.release()
        RenderImageManagerV15.release()
        EncoderImageManagerV15.release()
        GifV15.release()
        ProjectionManagerV15.release()
        MediaPlayerV15.release()
    }

    ////////////////////////////////////////////////////////////////////
    // Flip 관련 필터 시작
    ////////////////////////////////////////////////////////////////////
    private var flipControl: FlipFilter.Control? = null
    /**
     * The same filter object is passed to every addFilterOnRenderLayer call, so re-adding reuses
     * one configuration.
     */
    private val flipFilter: FlipFilter = FlipFilter(FlipFilter.Type.Horizontal)
    private val flipLock = Any()

    fun setHFlipCameraPreview(useHFlip: Boolean) {
        synchronized(flipLock) {
            if (useHFlip) {
                // With an existing control, the old one is removed first if it is still live,
                // ignoring errors, and then re-added. This keeps one flip filter on the layer, not
                // two.
                flipControl?.run {
                    runCatching {
                        if (!isReleased()) {
                            avCaptureMgr.removeFilterOnRenderLayer(this)
                        }
                    }
                    flipControl = runCatching {
                        avCaptureMgr
                            .addFilterOnRenderLayer(flipFilter, true)
                            .apply { zOrder = Z_ORDER_FLIP_FILTER }
                    }.getOrNull()
                }

                // Retry once when there was no control or re-adding failed
                if (flipControl == null) {
                    flipControl = runCatching {
                        avCaptureMgr
                            .addFilterOnRenderLayer(flipFilter, true)
                            .apply { zOrder = Z_ORDER_FLIP_FILTER }
                    }.getOrNull()
                }
            } else {
                flipControl?.run {
                    runCatching {
                        if (!isReleased()) {
                            avCaptureMgr.removeFilterOnRenderLayer(this)
                        }
                    }
                }
                // Cleared even if removal threw, so a later enable always adds afresh.
                flipControl = null
            }
        }
    }
    ////////////////////////////////////////////////////////////////////
    // Flip 관련 필터 끝
    ////////////////////////////////////////////////////////////////////
}
