/*
 * Lays a grid of draggable tiles over a sibling MultiView so the user can swap tiles between grid
 * slots, zoom a tile to full screen, or drag the full-screen tile back into the grid. When the
 * media dimension changes, setup builds GL sprites from the media's multi-track layout, hands them
 * to the MultiView, and buildCameras creates one CameraState per GL object, each tied to a Layout
 * slot. Touches go through ExtendedGestureDetector into DragGestureListener, which moves cameras
 * with moveBy, setCameraLayout and snap. Every move ends in updateProjection, which writes
 * normalized 0..1 rects into the MultiView's GL objects. Changes of the full or main camera
 * reassign the player's subtitleRenderer to a track picked by findHighQualityTrack.
 */
package com.naver.prismplayer.ui.component.multiview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.FrameLayout
import com.naver.prismplayer.Frame2
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.MultiTrackLayout
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.area
import com.naver.prismplayer.ui.extensions.distance
import com.naver.prismplayer.ui.extensions.distanceBetween
import com.naver.prismplayer.ui.extensions.overlapArea
import com.naver.prismplayer.ui.extensions.setPivotBounds
import com.naver.prismplayer.ui.extensions.setViewAlpha
import com.naver.prismplayer.ui.extensions.withAlpha
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.ui.utils.ExtendedGestureDetector
import com.naver.prismplayer.ui.utils.dpToPx
import com.naver.prismplayer.ui.utils.layerList
import com.naver.prismplayer.ui.utils.shapeDrawable
import com.naver.prismplayer.utils.findAncestorGroupMatching
import com.naver.prismplayer.utils.findDescendantMatching
import com.naver.prismplayer.video.GlRenderView
import com.naver.prismplayer.video.MultiView

open class GridMultiViewLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent, EventListener,
    UiEventListener, MultiView.MultiViewListener, MultiView.MultiViewCallback,
    VideoGestureDetector.GestureListener {
    /**
     * Public view of animationDurationMs; a negative value, which is the initial -1, makes
     * animationDuration fall back to the UI context's fade duration.
     */
    var defaultAnimationDurationMs: Long
        get() = animationDurationMs
        set(value) {
            animationDurationMs = value
        }

    /**
     * Effective snap duration: a negative setting uses uiContext's fadeDuration, or 0 when
     * unbound, and 0 makes snap jump straight to the target.
     */
    private val animationDuration: Long
        get() = if (animationDurationMs < 0) {
            uiContext?.fadeDuration ?: 0L
        } else {
            animationDurationMs
        }

    /**
     * Linear interpolation from this to `to`; for example 0.2F.lerp(0.6F, 0.5F) is 0.4F.
     */
    private fun Float.lerp(to: Float, t: Float) = this + (to - this) * t

    private val player: PrismPlayer?
        get() = uiContext?.player

    /**
     * Returns null without a player, media or track set. With fullCam true, the direct same-id
     * lookup is skipped, so only tracks whose layout composes the id are candidates. For example,
     * if frame `a` is 640x360 in track X and 320x180 in track Y, X is returned.
     */
    private fun findHighQualityTrack(name: String, fullCam: Boolean = false): String? {
        val multiTracks = player?.media?.multiTrackSet?.multiTracks ?: return null
        if (!fullCam) {
            // a track of the same id without a layout is used as-is
            multiTracks.firstOrNull {
                it.id == name && it.layout == null
            }?.let { return it.id }
        }
        // otherwise, the track in which the frame of this id is largest, or null if none composes it
        fun MultiTrack.area(): Int {
            val layout = this.layout ?: return 0
            val frame = layout.composingLayout?.firstOrNull {
                it.id == name
            }
            return frame?.run { width * height } ?: 0
        }
        // Ties in area go to the first matching track in list order.
        return multiTracks.filter { it.layout?.composingLayout?.any { f -> f.id == name } == true }
            .maxByOrNull { it.area() }?.id
    }

    /// uiContext...
    private var uiContext: PrismUiContext? = null

    /// multi-view player...
    private var multiView: MultiView? = null

    /// object states...
    private var fullCamera: CameraState? = null
    private var mainCamera: CameraState? = null
    private var pendingCamera: CameraState? = null
    private var overlayView: View? = null

    /**
     * Normalized target rects of the initial sprites, one per grid slot; cameras are matched to
     * these by bounds.
     */
    private val layouts = mutableListOf<Layout>()
    /**
     * Reassigned in buildCameras to the largest slot; whichever camera occupies it is the main
     * camera.
     */
    private var mainLayout = Layout("MultiView.main")
    private val fullLayout = Layout("MultiView.full")
    /**
     * Drop zone in the middle of the frame; overlapping it while dragging a grid tile leads to
     * zoom-in.
     */
    private val centerLayout = Layout("MultiView.center")
    /**
     * Size of a lifted tile: the largest non-main slot, or the main slot when there is no other.
     * onDown centers the dragged tile on the finger with this size.
     */
    private val viewSize = PointF()
    /**
     * Order matters: onDown hit-tests with findLast and moves the picked camera to the end, so
     * later entries win overlapping touches.
     */
    private val cameras = mutableListOf<CameraState>()

    /// gesture-detector...
    private val gestureListener = DragGestureListener()
    private val gestureDetector = ExtendedGestureDetector(context, gestureListener)

    private var animationDurationMs = -1L

    /**
     * Shared Rect returned by getMultiViewFrame; each call overwrites it, so callers must not keep
     * it across calls.
     */
    private var multiViewFrame = Rect()
    private val locationBuffer = intArrayOf(0, 0)

    /// layout ...
    private class Layout(
        var id: String
    ) : RectF() {
        companion object {
            /**
             * Zero-sized sentinel used when no slot can be found.
             */
            private val EMPTY = Layout("EMPTY")
            val empty: Layout
                get() = EMPTY
        }
    }

    /// camera ...
    private class CameraState(val name: String) {
        val rect = RectF()
        val targetRect = RectF()
        val startRect = RectF()
        var layout: Layout = Layout.empty

        /**
         * At most one animator per camera; snap cancels the previous one before starting another.
         */
        var animator: ValueAnimator? = null
        /**
         * progress and scale are sent to the sprite with every bounds update; they are 0.1 and 0.8
         * while a tile is lifted and are reset to 0 and 1 on release.
         */
        var progress = 0F
        var scale = 1F

        fun isAnimating() = animator?.isRunning == true
    }

    /**
     * Walks up the ancestors until one contains a MultiView descendant, then returns that
     * descendant. Returns null if no ancestor has one.
     */
    private fun findMultiView(): MultiView? {
        return this.findAncestorGroupMatching { group ->
            group.findDescendantMatching { child -> child is MultiView } != null
        }?.let {
            it.findDescendantMatching { child -> child is MultiView }
        } as? MultiView
    }

    /**
     * Cameras are cleared before they are rebuilt, so repeated setups never leave duplicate
     * CameraStates or a second overlay view.
     */
    private fun initView(view: MultiView) {
        Logger.verbose(TAG, "init")
        view.addListener(this)
        view.fillEmptySegments = true

        clearCameras()
        buildCameras(view)
    }

    /**
     * Returns quietly when no MultiView is found. The default track, or else the first one, gives
     * the initial track id passed to MultiView.setup together with the sprites.
     */
    private fun setup(media: Media) {
        multiView = findMultiView()
        val view = multiView ?: return
        val trackSet = media.multiTrackSet
        val track = (trackSet?.multiTracks?.find {
            it.defaultTrack
        } ?: trackSet?.multiTracks?.firstOrNull())?.copy()
        view.setup((buildVideoSprites(media)), track?.id)
        initView(view)
    }

    /**
     * Uses the same default-or-first track as setup. With no track the result is empty. A track
     * without a layout yields a single named sprite. Otherwise each composing frame becomes a
     * sprite whose source and target are both its own rect, unless a positive "multiview-count"
     * extra produces a relayout.
     */
    open fun buildVideoSprites(media: Media): List<GlRenderView.GlVideoSprite> {
        val trackSet = media.multiTrackSet
        val track = (trackSet?.multiTracks?.find {
            it.defaultTrack
        } ?: trackSet?.multiTracks?.firstOrNull())?.copy() ?: return emptyList()
        val layout = track.layout ?: return listOf(
            GlRenderView.GlVideoSprite(
                name = track.id
            )
        )
        // Only a value stored as Int is honored; any other type or a missing key skips the
        // relayout.
        val multiViewCount = media.extras["multiview-count"] as? Int
        if (multiViewCount != null && multiViewCount > 0) {
            val sprites: List<GlRenderView.GlVideoSprite> =
                relayoutAndBuildVideoSprites(layout, multiViewCount)
            // Counts outside 2..5 make the relayout return nothing, so the plain composing layout
            // is used instead.
            if (sprites.isNotEmpty()) {
                return sprites
            }
        }
        return layout.composingLayout.map {
            GlRenderView.GlVideoSprite(
                MultiView.frameToRect(layout.composingFrame, it),
                MultiView.frameToRect(layout.composingFrame, it),
                it.id
            )
        }
    }

    /**
     * Keeps each sprite's source rect at its original frame and moves only its target into a fixed
     * arrangement for 2 to 5 frames, using integer division of the composing frame size.
     * take(count) can yield fewer frames than requested, and a single frame produces an empty
     * list.
     */
    private fun relayoutAndBuildVideoSprites(
        layout: MultiTrackLayout,
        count: Int = layout.composingLayout.size
    ): List<GlRenderView.GlVideoSprite> {
        val width = layout.composingFrame.width
        val height = layout.composingFrame.height
        val frames = layout.composingLayout.take(count)
        if (frames.isEmpty()) {
            return emptyList()
        }
        return when (frames.size) {
            // Side by side and vertically centered; in a 1920x1080 frame each tile is 960x540 at
            // y=270.
            2 -> {
                val halfWidth = width / 2
                val halfHeight = height / 2
                listOf(
                    buildSprite(layout, frames, 0) {
                        it.copy(
                            x = 0, y = (height - halfHeight) / 2,
                            width = halfWidth, height = halfHeight
                        )
                    },
                    buildSprite(layout, frames, 1) {
                        it.copy(
                            x = halfWidth, y = (height - halfHeight) / 2,
                            width = halfWidth, height = halfHeight
                        )
                    }
                )
            }
            // One half-size tile centered on the top row and two below it.
            3 -> {
                val halfWidth = width / 2
                val halfHeight = height / 2
                listOf(
                    buildSprite(layout, frames, 0) {
                        it.copy(
                            x = (width - halfWidth) / 2, y = 0,
                            width = halfWidth, height = halfHeight
                        )
                    },
                    buildSprite(layout, frames, 1) {
                        it.copy(
                            x = 0, y = halfHeight,
                            width = halfWidth, height = halfHeight
                        )
                    },
                    buildSprite(layout, frames, 2) {
                        it.copy(
                            x = halfWidth, y = halfHeight,
                            width = halfWidth, height = halfHeight
                        )
                    }
                )
            }
            // A 2x2 grid of half-size tiles.
            4 -> {
                val halfWidth = width / 2
                val halfHeight = height / 2
                listOf(
                    buildSprite(layout, frames, 0) {
                        it.copy(
                            x = 0, y = 0,
                            width = halfWidth, height = halfHeight
                        )
                    },
                    buildSprite(layout, frames, 1) {
                        it.copy(
                            x = halfWidth, y = 0,
                            width = halfWidth, height = halfHeight
                        )
                    },
                    buildSprite(layout, frames, 2) {
                        it.copy(
                            x = 0, y = halfHeight,
                            width = halfWidth, height = halfHeight
                        )
                    },
                    buildSprite(layout, frames, 3) {
                        it.copy(
                            x = halfWidth, y = halfHeight,
                            width = halfWidth, height = halfHeight
                        )
                    }
                )
            }
            // Two half-size tiles on top and three third-size tiles below, with the whole block
            // centered vertically. In 1920x1080, top=(1080-540-360)/2=90, so the bottom row starts
            // at y=630 and its tiles are 640 wide.
            5 -> {
                val halfWidth = width / 2
                val halfHeight = height / 2
                val thirdWidth = width / 3
                val thirdHeight = height / 3
                val top = (height - halfHeight - thirdHeight) / 2
                listOf(
                    buildSprite(layout, frames, 0) {
                        it.copy(
                            x = 0, y = top,
                            width = halfWidth, height = halfHeight
                        )
                    },
                    buildSprite(layout, frames, 1) {
                        it.copy(
                            x = halfWidth, y = top,
                            width = halfWidth, height = halfHeight
                        )
                    },
                    buildSprite(layout, frames, 2) {
                        it.copy(
                            x = 0, y = top + halfHeight,
                            width = thirdWidth, height = thirdHeight
                        )
                    },
                    buildSprite(layout, frames, 3) {
                        it.copy(
                            x = thirdWidth, y = top + halfHeight,
                            width = thirdWidth, height = thirdHeight
                        )
                    },
                    buildSprite(layout, frames, 4) {
                        it.copy(
                            x = thirdWidth * 2, y = top + halfHeight,
                            width = thirdWidth, height = thirdHeight
                        )
                    }
                )
            }
            else -> emptyList()
        }
    }

    /**
     * The main layout is the largest sprite target; with no initial sprite it is an empty main
     * layout.
     */
    private fun buildCameras(view: MultiView) {
        layouts.clear()
        layouts += view.initialGlVideoSprites.map {
            Layout(it.name).also { l -> l.set(it.target) }
        }
        mainLayout = layouts.maxByOrNull {
            it.area()
        } ?: Layout("MultiView.main")
        // `it != mainLayout` compares bounds, so any slot with the same bounds as the main slot is
        // excluded too.
        viewSize.set(layouts.filter {
            it != mainLayout
        }.maxByOrNull {
            it.area()
        }?.let {
            PointF(it.width(), it.height())
        } ?: PointF(mainLayout.width(), mainLayout.height()))
        fullLayout.set(0F, 0F, 1F, 1F)
        // centerLayout starts as a copy of the full rect and is then resized about its middle by
        // setPivotBounds.
        centerLayout.set(fullLayout)
        centerLayout.setPivotBounds(.15F, .15F, .5F, .5F)

        val frame = getMultiViewFrame()
        view.glObjects.forEachIndexed { i, object2d ->
            CameraState(object2d.name).also {
                it.rect.set(object2d.target)
                cameras += it
                if (it.name == mainLayout.id) {
                    setMainCamera(it)
                }
                // Exact float comparison: only a target that spans the whole frame counts as full
                // screen.
                if (object2d.target.width() == 1f && object2d.target.height() == 1f) {
                    setFullCamera(it)
                    it.layout = fullLayout
                } else {
                    // The nearest slot by the distance extension; two cameras can end up on the
                    // same slot.
                    it.layout = layouts.minByOrNull { l ->
                        l.distance(it.rect)
                    } ?: Layout.empty
                }
                Logger.error(TAG, "camera #$i `${it.name}`, layout=${it.layout.id}")
            }
        }

        // The highlight overlay starts invisible and sits at child index 0, below this layout's
        // other children. It is shown and repositioned over the candidate slot while dragging.
        overlayView = View(context).also {
            it.background = createBackground()
            it.alpha = 0f
            addView(it, 0, it.params(fullLayout, frame))
        }

        uiContext?.dispatchUiEvent { it.onLayoutTypeChanged(MultiViewLayout.Type.GRID) }
    }

    /**
     * The normal and selected states both use 90% alpha and a 2dp corner radius; setting
     * isSelected during a drag switches to the selected color.
     */
    private fun createBackground(): Drawable {
        val radius = dpToPx(2, context)
        return layerList(
            normal = shapeDrawable(0, Color.WHITE.withAlpha(.90F), radius),
            selected = shapeDrawable(0, Color.parseColor("#00de7b").withAlpha(.90F), radius)
        )
    }

    /**
     * Converts a normalized rect into pixel margins and size inside the MultiView frame, and
     * assigns them back to the view, so this call also moves the overlay.
     */
    private fun View.params(
        l: RectF, frame: Rect
    ): FrameLayout.LayoutParams {
        val bounds = l.absoluteBounds(frame = frame)
        return applyLayoutParams {
            it.leftMargin = bounds.left
            it.topMargin = bounds.top
            it.width = bounds.width()
            it.height = bounds.height()
        }
    }

    /**
     * Reuses the current FrameLayout params when present; assigning layoutParams back is what
     * makes the view pick up the change.
     */
    private fun View.applyLayoutParams(
        block: (FrameLayout.LayoutParams) -> Unit
    ): FrameLayout.LayoutParams {
        val params = layoutParams as? FrameLayout.LayoutParams ?: FrameLayout.LayoutParams(0, 0)
        block(params)
        layoutParams = params
        return params
    }

    /**
     * Holds the state of one drag; selectedCamera is non-null from onDown until onDragEnd or
     * cancelDrag.
     */
    private inner class DragGestureListener : ExtendedGestureDetector.GestureListener() {
        private var selectedCamera: CameraState? = null
        private var dragX = 0f
        private var dragY = 0f
        private val touchPoint = PointF()
        private var zoomRatio = 0F // >0: zoom-out
        private var layoutProgress = 0F // >=.5: zoom-in

        /**
         * The center zone wins whenever it overlaps at all, even if a slot overlaps more.
         * Otherwise the slot with the largest overlap is returned, or the empty sentinel with 0
         * when there are no slots.
         */
        private fun RectF.findLayout(): Pair<Layout, Float> {
            val centerArea = centerLayout.overlapArea(this)
            if (centerArea > 0) {
                return centerLayout to centerArea
            }
            return layouts.map {
                it to it.overlapArea(this)
            }.maxByOrNull {
                it.second
            } ?: (Layout.empty to 0F)
        }

        /**
         * Writes into the shared touchPoint and returns it, so the next call overwrites the
         * result; for example x=300 in a frame with left 100 and width 400 gives 0.5.
         */
        private fun MotionEvent.toNormalized(frame: Rect): PointF {
            touchPoint.x = (x - frame.left) / frame.width()
            touchPoint.y = (y - frame.top) / frame.height()

            return touchPoint
        }

        /**
         * Dragging the full camera shrinks it toward the center instead of moving it. Dragging any
         * other camera moves it, updates the overlay and may swap slots.
         */
        override fun onDrag(event: MotionEvent, dx: Int, dy: Int) {
            val camera = selectedCamera ?: return
            val frame = getMultiViewFrame()

            if (camera == fullCamera) {
                val center = fullLayout.let {
                    distanceBetween(it.left, it.top, it.centerX(), it.centerY()) / 2
                }

                val dsx = dx.toFloat() / frame.width().toFloat()
                val dsy = dy.toFloat() / frame.height().toFloat()

                // The drag is accumulated as fractions of the frame size, measured from where it
                // started.
                dragX += dsx
                dragY += dsy

                val distance = distanceBetween(0F, 0F, dragX, dragY)
                // The ratio is the drag distance over a quarter of the full rect's diagonal,
                // clamped at 1. The scale then falls from 1 to 0.7; a ratio of 0.5 gives 0.85.
                zoomRatio = if (center <= distance) 1F else distance / center

                val scale = 1F - zoomRatio * .3F
                camera.rect.setPivotBounds(
                    fullLayout.width() * scale,
                    fullLayout.height() * scale,
                    .5f,
                    .5f
                )
                // Written directly without animation, so the tile tracks the finger.
                setCameraRect(camera, camera.rect)
                return
            }
            camera.moveBy(dx, dy, frame)

            val (layout, area) = camera.rect.findLayout()
            // Over the center zone, the overlap is recorded for zoom-in and the overlay covers the
            // whole frame, turning selected once the overlap reaches 0.5.
            if (layout == centerLayout) {
                layoutProgress = area
                overlayView?.isSelected = area >= .5F
                overlayView?.params(fullLayout, frame)
            } else if (area > 0F) {
                layoutProgress = 0F
                overlayView?.isSelected = true
                overlayView?.params(layout, frame)
                if (camera.layout != layout && area >= .5F) {
                    // If no camera holds the slot, nothing is swapped and the dragged camera keeps
                    // its old slot.
                    cameras.find { it.layout == layout }?.let {
                        val layoutTemp = it.layout
                        it.layout = camera.layout
                        it.setCameraLayout(camera.layout)

                        camera.layout = layoutTemp
                        it.snap()
                    }
                }
            } else {
                layoutProgress = 0F
            }
        }

        override fun onDragEnd(event: MotionEvent) {
            val camera = selectedCamera ?: return
            selectedCamera = null
            multiView?.pickedProjectionName = null
            overlayView?.setViewAlpha(0F)

            // Local copies are taken before the fields are reset, so the decision below uses the
            // values from this drag.
            val layoutProgress = layoutProgress
            val zoomRatio = zoomRatio

            camera.progress = 0F
            camera.scale = 1F
            this.layoutProgress = 0F
            this.zoomRatio = 0F

            this.dragX = 0F
            this.dragY = 0F

            // Only full-camera drags set zoomRatio. The camera returns to the grid if a slot is
            // free and the ratio reached 0.5; otherwise it snaps back to full screen.
            if (zoomRatio > 0) {
                // The first slot not held by any camera, compared by bounds.
                val layout = layouts.firstOrNull { layout ->
                    layout !in cameras.map { it.layout }
                }
                if (layout != null && zoomRatio >= .5F) {
                    Logger.info(TAG, "-> ZOOM-OUT `${camera.name}`")
                    camera.layout = layout
                    camera.setCameraLayout(layout)
                    // Cleared before the snap, so onFullscreenChanged(name, false) picks a track
                    // while the tile is still animating out.
                    setFullCamera(null)
                    camera.snap()
                } else {
                    // cancel to zoom-out
                    Logger.info(TAG, "-> ZOOM-OUT cancel")
                    camera.setCameraLayout(fullLayout)
                    camera.snap()
                }
                return
            }

            // Dropped on the center zone with at least 0.5 overlap, the camera takes the full rect
            // and becomes the full camera.
            if (layoutProgress >= .5F) {
                Logger.info(TAG, "-> ZOOM-IN `${camera.name}`")
                camera.layout = fullLayout // zoom-in
                camera.setCameraLayout(fullLayout)
                camera.snap()
                setFullCamera(camera)
                return
            }

            // Otherwise the camera settles into its slot, which may have changed through a swap
            // during onDrag.
            camera.setCameraLayout(camera.layout)
            camera.snap()
            // The main camera follows whoever now holds mainLayout. If the previous main camera
            // left that slot, the camera that took it is promoted.
            if (camera.layout == mainLayout) {
                setMainCamera(camera)
            } else if (camera == mainCamera) {
                cameras.find { it.layout == mainLayout }?.let { setMainCamera(it) }
            }
        }

        /**
         * Returns the picked camera to its current slot without a zoom decision; runs on a single
         * tap.
         */
        fun cancelDrag() {
            val camera = selectedCamera ?: return
            selectedCamera = null
            layoutProgress = 0F
            multiView?.pickedProjectionName = null
            overlayView?.setViewAlpha(0F)

            camera.progress = 0F
            camera.scale = 1F
            camera.setCameraLayout(camera.layout)
            camera.snap()
        }

        /**
         * Ignored while a drag is active. pendingCamera is cleared even when the touch misses
         * every camera.
         */
        override fun onDown(event: MotionEvent) {
            if (selectedCamera != null) {
                return
            }
            val frame = getMultiViewFrame()
            val touch = event.toNormalized(frame)

            pendingCamera = null
            val camera = cameras.findLast {
                it.rect.contains(touch.x, touch.y)
            } ?: return

            selectedCamera = camera
            multiView?.pickedProjectionName = camera.name
            Logger.verbose(TAG, "-> SELECTED: ${camera.name}")

            // topmost
            cameras -= camera
            cameras += camera

            // ignore full camera drag
            if (fullCamera == camera) {
                return
            }

            overlayView?.setViewAlpha(1F)
            // The lifted tile is centered on the touch point at viewSize and shrunk to 0.8 scale
            // over half the snap duration.
            val focusLeft = touch.x - viewSize.x / 2F
            val focusTop = touch.y - viewSize.y / 2F
            camera.targetRect.set(
                focusLeft,
                focusTop,
                focusLeft + viewSize.x,
                focusTop + viewSize.y
            )

            camera.progress = .1F
            camera.scale = .8F
            camera.snap(animationDuration / 2)

            // The overlay is placed from the lifted position right away, before any movement.
            val (layout, area) = camera.targetRect.findLayout()
            if (layout == centerLayout) {
                layoutProgress = area
                overlayView?.isSelected = area >= .5F
                overlayView?.params(fullLayout, frame)
            } else {
                overlayView?.isSelected = true
                overlayView?.params(layout, frame)
            }
        }

        override fun onSingleTapConfirmed(event: MotionEvent) {
            // simply cancel to drag
            cancelDrag()
        }
    }

    /**
     * While a snap is still running, only targetRect moves, so the animation ends where the finger
     * is. Otherwise rect moves directly and is pushed to the GL object with the lifted scale and
     * progress.
     */
    private fun CameraState.moveBy(
        dx: Int,
        dy: Int,
        frame: Rect = getMultiViewFrame()
    ) {
        val camera = this
        val dsx = dx.toFloat() / frame.width().toFloat()
        val dsy = dy.toFloat() / frame.height().toFloat()
        if (camera.isAnimating()) {
            camera.targetRect.offset(dsx, dsy)
            return
        }

        camera.rect.offset(dsx, dsy)
        camera.targetRect.set(camera.rect)

        camera.progress = .1F
        camera.scale = .8F

        updateProjection(camera.name, camera.rect, camera.scale, camera.progress)
    }

    /**
     * All bounds changes end here, so the CameraState and its GL object stay in step.
     */
    private fun setCameraBounds(camera: CameraState, x: Float, y: Float, w: Float, h: Float) {
        camera.rect.set(x, y, (x + w), (y + h))
        updateProjection(camera.name, camera.rect, camera.scale, camera.progress)
    }

    private fun setCameraRect(camera: CameraState, rect: RectF) {
        setCameraBounds(camera, rect.left, rect.top, rect.width(), rect.height())
    }

    /**
     * Only sets the destination; nothing moves until snap runs.
     */
    private fun CameraState.setCameraLayout(l: Layout) {
        targetRect.set(l)
    }

    /**
     * Each frame of the animation lerps left, top, width and height from startRect to targetRect.
     * targetRect is re-read on every frame, so moveBy changes made during the animation are
     * followed.
     */
    private fun CameraState.snap(
        duration: Long = animationDuration,
        interpolator: Interpolator = AccelerateDecelerateInterpolator()
    ) {
        val camera = this
        camera.animator?.cancel()
        camera.animator = null

        if (duration <= 0L) {
            setCameraRect(camera, camera.targetRect)
            return
        }

        camera.startRect.set(camera.rect)
        camera.animator = ValueAnimator.ofFloat(0F, 1F).apply {
            this.interpolator = interpolator
            setDuration(duration)
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                setCameraBounds(
                    camera,
                    camera.startRect.left.lerp(camera.targetRect.left, value),
                    camera.startRect.top.lerp(camera.targetRect.top, value),
                    camera.startRect.width().lerp(camera.targetRect.width(), value),
                    camera.startRect.height().lerp(camera.targetRect.height(), value)
                )
            }
            start()
        }
    }

    /**
     * For example, left 0.5 and width 0.25 in an 800-pixel-wide frame at left 0 give x=400 and
     * w=200; fractions are truncated by toInt.
     */
    private fun RectF.absoluteBounds(
        out: Rect = Rect(),
        frame: Rect = getMultiViewFrame()
    ): Rect {
        val x = frame.left + (left * frame.width()).toInt()
        val y = frame.top + (top * frame.height()).toInt()
        val w = (width() * frame.width()).toInt()
        val h = (height() * frame.height()).toInt()

        out.set(x, y, x + w, y + h)
        return out
    }

    /**
     * Does nothing without a MultiView. An unknown name sets no bounds but still requests a
     * render, and scale and progress are applied only to video sprites.
     */
    private fun updateProjection(
        name: String,
        rect: RectF,
        scale: Float = 1f,
        progress: Float = 1f
    ) {
        val multiView = multiView ?: return
        val object2d = multiView.glObjects.find {
            it.name == name
        }
        object2d?.target?.set(rect)
        if (object2d is GlRenderView.GlVideoSprite) {
            object2d.setScale(scale)
            object2d.setProgress(progress)
        }
        multiView.requestRender()
    }

    /**
     * Both views are measured in window coordinates, so the difference is the MultiView's offset
     * inside this layout. Without a MultiView the frame is empty.
     */
    private fun getMultiViewFrame(): Rect {
        val multiView = multiView ?: run {
            multiViewFrame.set(0, 0, 0, 0)
            return multiViewFrame
        }
        multiView.getLocationInWindow(locationBuffer)
        val viewLeft = locationBuffer[0]
        val viewTop = locationBuffer[1]
        getLocationInWindow(locationBuffer)
        val selfLeft = locationBuffer[0]
        val selfTop = locationBuffer[1]
        return multiViewFrame.apply {
            val left = viewLeft - selfLeft
            val top = viewTop - selfTop
            set(
                left,
                top,
                left + multiView.width,
                top + multiView.height
            )
        }
    }

    /**
     * Reports the new camera's name, or the previous one's name when clearing. If both are null,
     * no callback fires.
     */
    private fun setFullCamera(camera: CameraState?) {
        if (fullCamera == camera) {
            return
        }
        val prev = fullCamera
        fullCamera = camera
        onFullscreenChanged(camera?.name ?: prev?.name ?: return, camera != null)
    }

    /**
     * Clearing to null is silent; only a non-null new camera triggers onMainCameraChanged.
     */
    private fun setMainCamera(camera: CameraState?) {
        if (mainCamera == camera) {
            return
        }

        val prev = mainCamera
        mainCamera = camera
        if (camera == null) {
            return
        }
        onMainCameraChanged(camera.name, prev?.name)
    }

    ///////////////////////////////////////////////////////////////
    //
    // UiComponent
    //
    ///////////////////////////////////////////////////////////////
    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
        multiView = findMultiView()
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
        multiView?.let {
            resetView(it)
            multiView = null
        }
    }

    /**
     * Touches reach the detector only when isMuted is known to be false; a missing context or
     * value drops them.
     */
    override fun onTouchEvent2(event: MotionEvent) {
        if (uiContext?.isMuted?.value == false) {
            gestureDetector.onTouchEvent(event)
        }
    }

    override fun onTrackChanged2(trackId: String) {
        Logger.verbose(TAG, "onTrackChanged: $trackId")
    }

    override fun onSizeChanged2(width: Int, height: Int) {
        Logger.error(TAG, "onViewSizeChanged: width = $width, height = $height")
    }

    /**
     * Each dimension change rebuilds the sprites, the MultiView setup and all cameras from the
     * current media.
     */
    override fun onDimensionChanged(dimension: MediaDimension) {
        player?.media?.let {
            setup(it)
        }
    }

    /**
     * Entering full screen allows the camera's own standalone track. Leaving uses the main
     * camera's composite track, or else the MultiView's default projection name. The renderer
     * becomes the one whose id matches, or null if none matches.
     */
    protected open fun onFullscreenChanged(id: String, isFullscreen: Boolean) {
        Logger.error(TAG, "onFullscreenChanged: `$id` full? $isFullscreen")

        val trackName = when {
            isFullscreen -> findHighQualityTrack(id)
            else -> mainCamera?.name?.let { findHighQualityTrack(it, true) }
                ?: multiView?.defaultProjectionName
        }
        Logger.info(TAG, "change track: `$trackName` current=${player?.subtitleRenderer?.id}")
        player?.run {
            subtitleRenderer = subtitleRenderers?.find {
                it.id == trackName
            }
        }
    }

    /**
     * Only composite tracks are considered; if none composes the id, the renderer is left
     * unchanged.
     */
    protected open fun onMainCameraChanged(id: String, previous: String?) {
        val change = previous?.let { " <- $it" } ?: ""
        Logger.info(TAG, "onMainCameraChanged: `$id` $change")
        // find full-screen track, and change stream-track
        val trackName = findHighQualityTrack(id, true) ?: return
        Logger.info(TAG, "change track: `$trackName` current=${player?.subtitleRenderer?.id}")
        player?.run {
            subtitleRenderer = subtitleRenderers?.find {
                it.id == trackName
            }
        }
    }

    private fun resetView(view: MultiView) {
        Logger.verbose(TAG, "reset")
        view.removeListener(this)

        clearCameras()
    }

    /**
     * The main camera is cleared first, so a pending full-screen exit falls back to
     * defaultProjectionName when picking its track.
     */
    private fun clearCameras() {
        setMainCamera(null)
        setFullCamera(null)

        overlayView?.let {
            overlayView = null
            removeView(it)
        }
        cameras.clear()
    }

    companion object {
        private const val TAG = "GridMultiViewLayout"
        private const val SNAP_THRESHOLD = 0.5F

        // the frame at the index, or the nearest one before it
        private fun frameAtOrBefore(frames: List<Frame2>, index: Int): Frame2 {
            var i = index
            while (i >= 0) {
                frames.getOrNull(i)?.let { return it }
                i--
            }
            throw IllegalStateException()
        }

        /**
         * The source rect comes from the original frame and the target from the transformed copy,
         * while the frame's id is kept as the sprite name.
         */
        private fun buildSprite(
            layout: MultiTrackLayout,
            frames: List<Frame2>,
            index: Int,
            transform: (Frame2) -> Frame2
        ): GlRenderView.GlVideoSprite {
            val frame = frameAtOrBefore(frames, index)
            return GlRenderView.GlVideoSprite(
                MultiView.frameToRect(layout.composingFrame, frame),
                MultiView.frameToRect(layout.composingFrame, transform(frame)),
                frame.id
            )
        }
    }
}
