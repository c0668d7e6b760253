/*
 * Overlays the player's MultiView on TV and mirrors each GL camera sprite as a slot whose bounds
 * are fractions (0..1) of the MultiView frame. D-pad keys move a highlight outline between
 * cameras, and Enter toggles one camera to cover the whole frame. bind locates the MultiView, and
 * assigning multiView detaches the old one before building layouts and slots from the new one.
 * Setters on selectedCameraId, fullCameraId, fullCamera and mainCamera start animations and track
 * switches, so the order of assignments matters. An IDLE state only sets pendingReset, and the
 * rebuild happens on the next dimension change.
 */
package com.naver.prismplayer.ui.component.tv

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.extensions.area
import com.naver.prismplayer.ui.extensions.distanceTo
import com.naver.prismplayer.ui.extensions.withAlpha
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.ui.utils.DisplayUtils
import com.naver.prismplayer.ui.utils.DrawableUtils
import com.naver.prismplayer.utils.findAncestorGroupMatching
import com.naver.prismplayer.utils.findView
import com.naver.prismplayer.video.MultiView

/**
 * Gets its input from key events, size and dimension changes, player state changes and
 * bind/unbind, and sends camera positions back to MultiView through its GL objects.
 */
open class MultiViewTvLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    UiComponent,
    EventListener,
    UiEventListener,
    MultiView.MultiViewListener,
    MultiView.MultiViewCallback,
    VideoGestureDetector.GestureListener {

    /**
     * Public snapshot produced by cameraViews: a camera name with pixel bounds measured from this
     * layout's top-left.
     */
    class CameraInfo(val id: String, val bounds: Rect)

    /**
     * 카메라 크기/위치 계산을 위한 레이아웃 정보
     */
    private class Layout(var name: String) : RectF() {
        companion object {
            /**
             * One shared instance serves as the initial layout of every new CameraSlot and as the
             * fallback when no nearest layout is found.
             */
            val empty = Layout("EMPTY")
        }
    }

    /**
     * 카메라 뷰 슬롯
     */
    private class CameraSlot(val name: String, val view: View?) {
        /**
         * Position animator owned by this slot; animateCamera replaces it, and the end listener
         * clears it.
         */
        var animator: ValueAnimator? = null
        val isAnimating: Boolean get() = animator?.isRunning == true
        /**
         * Current relative bounds; placeCamera also copies them into the GL object's target.
         */
        val bounds = RectF()
        /**
         * Destination that animateCamera moves toward; resetFrameBounds fills it from a Layout.
         */
        val frameBounds = RectF()
        /**
         * Bounds captured at animation start, used as the interpolation origin.
         */
        val snapshotBounds = RectF()

        /**
         * Layout the slot occupies; the outline target in animateSelection and the occupancy check
         * in applyFullCameraId.
         */
        var layout: Layout = Layout.empty
    }

    /**
     * 현재 선택된 카메라
     */
    var selectedCameraId: String? = null
        /**
         * Reselecting the same id returns here, so the outline animation is not restarted.
         */
        private set(value) {
            if (field == value) {
                return
            }

            // The previous id is captured before assignment so animateSelection can start from the
            // old camera.
            val oldValue = field
            field = value

            // 화면에 표시하는 윤곽선을 새로은 Layout에 맞도록 수정한다.
            animateSelection(value, oldValue)
        }

    /**
     * 전체 화면 카메라 id
     */
    private var fullCameraId: String? = null
        set(value) {
            if (field == value) return
            field = value
            // applyFullCameraId decides from the fullCamera slot, not from this field, whether a
            // camera was full before.
            applyFullCameraId(value)
        }

    /**
     * UI 컨텍스트
     */
    private var uiContext: PrismUiContext? = null

    /**
     * 멀티뷰
     */
    private var multiView: MultiView? = null
        set(value) {
            if (field == value) {
                return
            }
            val oldValue = field
            // The old MultiView is detached first, so clearViews removes the slots built for it
            // before the new one is attached.
            if (oldValue != null) {
                resetMultiView(oldValue)
            }

            field = value

            // Assigning null only detaches and leaves no slots.
            if (value != null) {
                attachMultiView(value)
            }
        }

    /**
     * 비디오 윤곽선
     */
    private var overlayView: View? = null

    /**
     * 비디오 윤곽선 애니메이터
     */
    private var cameraAnimator: ValueAnimator? = null

    /**
     * reset 플래그
     */
    private var pendingReset = false

    /**
     * 트랙의 Id
     */
    private var currentTrackId: String? = null

    /**
     * 초기 레이아웃 정보
     */
    private val layouts = mutableListOf<Layout>()

    /**
     * 레이아웃 중 가장 큰 레이아웃
     */
    private var mainLayout = Layout("MultiView.main")

    /**
     * 전체화면 카메라
     */
    private var fullCamera: CameraSlot? = null
        set(value) {
            // Compares slots by identity, since CameraSlot does not override equals.
            if (field == value) return

            val oldValue = field
            field = value

            // Passes the new camera's name when entering full, or the old one's when leaving; when
            // both are null the elvis return skips the callback. Example: clearing slot "cam2"
            // calls onFullscreenChanged("cam2", false).
            onFullscreenChanged(
                value?.name ?: oldValue?.name ?: return,
                value != null
            )
        }

    /**
     * 메인 카메라
     * 가장 큰 레이아웃과 같은 이름을 가지는 카메라로 설정한다.
     */
    private var mainCamera: CameraSlot? = null
        set(value) {
            if (field == value) return
            val oldValue = field
            field = value

            // 메인 카메라가 변경되었을 때, 사용할 트랙을 선택해야 한다.
            value ?: return
            // Clearing the main camera to null sends no callback; only a non-null slot triggers a
            // track change.
            onMainCameraChanged(value.name, oldValue?.name)
        }

    /**
     * 메인을 제외한 가장 큰 레이아웃의 크기
     */
    private val baseSize = PointF()

    /**
     * 카메라 슬롯
     */
    private val cameras = mutableListOf<CameraSlot>()

    /**
     * 도움말
     */
    private val hintView = AppCompatTextView(context).apply {
        setBackgroundResource(R2.drawable.bg_multiview_hint)
        textSize = 15f
        setTextColor(Color.WHITE)
        val v = DisplayUtils.dpToPx(10, context)
        val h = DisplayUtils.dpToPx(16, context)
        // Horizontal padding is 16dp and vertical padding is 10dp.
        setPadding(h, v, h, v)
        text = "영상을 드래그하여 멀티뷰 기능을 사용해보세요."
    }

    /**
     * 애니메이션 기본 지시 시간
     */
    private var animationDurationMs: Long = -1L

    /**
     * 애니메이션 기본 지시 시간을 가져옵니다. [defaultAnimationDurationMs]가 지정되지 않았다면,
     * UI Context 에 지정된 시간 (fadeDuration)을 가져옵니다.
     */
    private val animationDuration
        get() = if (animationDurationMs < 0) {
            // A negative value, such as the initial -1, falls back to the context's fadeDuration,
            // or to 0 when unbound. A 0 duration makes animateCamera jump without animating.
            uiContext?.fadeDuration ?: 0L
        } else {
            animationDurationMs
        }

    /**
     * 현재 멀티뷰 프레임 크기
     * 이 레이아웃 기준의 좌표를 반환
     */
    private val multiViewFrame: Rect
        get() {
            // Returns the shared frameRect, so a caller holding the result sees it change on the
            // next read. Without a MultiView it is an empty rect.
            val mv = multiView
            if (mv == null) {
                frameRect.set(0, 0, 0, 0)
            } else {
                // 이 레이아웃으로부터 멀티뷰까지의 거리
                mv.getLocationInWindow(locationBuffer)
                val mx = locationBuffer[0]
                val my = locationBuffer[1]
                getLocationInWindow(locationBuffer)
                // Offset equals the MultiView's window position minus this layout's. Example:
                // MultiView at (100,50) and this layout at (0,50) give an offset of (100,0).
                val offsetX = mx - locationBuffer[0]
                val offsetY = my - locationBuffer[1]

                frameRect.set(
                    offsetX, offsetY,
                    offsetX + mv.width, offsetY + mv.height
                )
            }
            return frameRect
        }

    /**
     * Reused buffers, so reading multiViewFrame allocates nothing.
     */
    private val frameRect = Rect()
    private val locationBuffer = intArrayOf(0, 0)

    private val player
        get() = uiContext?.player

    init {
        // 포커스 가능한 뷰로 처리
        isFocusable = true
        // Focus is required for onKeyDown to receive D-pad events, in touch mode too.
        isFocusableInTouchMode = true
    }

    /**
     * 카메라들의 좌표/크기를 가져옵니다.
     */
    val cameraViews
        get() = multiViewFrame.let { frame ->
            cameras.map { CameraInfo(it.name, it.bounds.toAbsoluteBounds(frame = frame)) }
        }

    /**
     * UI 컴포넌트 기본 애니메이션 지시 시간
     */
    var defaultAnimationDurationMs: Long
        get() = animationDurationMs
        set(value) {
            // Setting a negative value restores the fadeDuration fallback.
            animationDurationMs = value
        }

    private fun lerp(a: Float, b: Float, ratio: Float): Float {
        // A ratio of 0 gives a and 1 gives b. Example: lerp(0.2, 0.6, 0.5) = 0.4.
        return a + (b - a) * ratio
    }

    private fun fadeView(view: View, alpha: Float) {
        view.animate().run {
            // Cancels any running property animation first, so a pending fade cannot override the
            // new target alpha.
            cancel()
            this.alpha(alpha)
            start()
        }
    }

    /**
     * 레이아웃 트리에서 MultiView 를 찾는다.
     */
    private fun findMultiView() = findAncestorGroupMatching {
        // Walks up to the enclosing PrismPlayerView, then searches its subtree; returns null if
        // either step finds nothing.
        it is PrismPlayerView
    }?.findView(MultiView::class.java)

    /**
     * Returns null without a player, media or multi-track set. Example of the composed search:
     * track A holds the id at 640x360 and track B at 1280x720, so B's id is returned.
     */
    private fun findHighQualityTrack(id: String, composedOnly: Boolean = false): String? {
        val player = player ?: return null
        val media = player.media ?: return null
        val multiTracks = media.multiTrackSet?.multiTracks ?: return null

        // Unless composedOnly is set, a track whose own id equals the camera id and that has no
        // layout wins before any composed track.
        if (!composedOnly) {
            multiTracks.firstOrNull { track ->
                track.id == id && track.layout == null
            }?.let {
                return it.id
            }
        }

        // composedOnly skips the standalone lookup above. Each track scores the pixel area of its
        // frame for this id, or 0 if it has none. Tracks that do not compose the id are skipped,
        // so null is returned when no track composes it.
        return multiTracks.filter { track ->
            track.layout?.composingLayout?.any { frame -> frame.id == id } == true
        }.maxByOrNull { track ->
            track.layout?.composingLayout?.find { frame ->
                frame.id == id
            }?.let { frame ->
                return@maxByOrNull frame.width * frame.height
            }
            return@maxByOrNull 0
        }?.id
    }

    private fun resetFrameBounds(slot: CameraSlot, layout: Layout) {
        // Sets the animation destination; callers must do this before animateCamera, which reads
        // frameBounds.
        slot.frameBounds.set(layout)
    }

    /**
     * Converts relative bounds to pixels with truncation. Example: frame (100,0,1100,500) and rect
     * (0.5,0,1,0.5) give (600,0,1100,250). The default frame re-reads multiViewFrame on each call.
     */
    private fun RectF.toAbsoluteBounds(out: Rect = Rect(), frame: Rect = multiViewFrame): Rect {
        val startX = frame.left + (this.left * frame.width()).toInt()
        val startY = frame.top + (this.top * frame.height()).toInt()
        out.set(
            startX, startY,
            startX + (this.width() * frame.width()).toInt(),
            startY + (this.height() * frame.height()).toInt(),
        )
        return out
    }

    private fun FrameLayout.LayoutParams.toRelativeBounds(out: RectF = RectF(), frame: Rect = multiViewFrame): RectF {
        // Inverse of toAbsoluteBounds using margins and the exact width and height. With an empty
        // frame the float divisions give infinite or NaN values.
        val startX = (this.leftMargin - frame.left).toFloat() / frame.width()
        val startY = (this.topMargin - frame.top).toFloat() / frame.height()
        out.set(
            startX, startY,
            startX + this.width / frame.width().toFloat(),
            startY + this.height / frame.height().toFloat()
        )
        return out
    }

    private fun layoutParamsFor(view: View, bounds: RectF, frame: Rect): FrameLayout.LayoutParams {
        val absBounds = bounds.toAbsoluteBounds(frame = frame)
        // Writes the params back onto the view and returns them, so the result can also be passed
        // to addView.
        return view.applyLayoutParams {
            it.leftMargin = absBounds.left
            it.topMargin = absBounds.top
            it.width = absBounds.width()
            it.height = absBounds.height()
        }
    }

    private fun View.applyLayoutParams(block: (FrameLayout.LayoutParams) -> Unit): FrameLayout.LayoutParams {
        // Existing FrameLayout params are reused so their other fields survive; otherwise new 0x0
        // params are created.
        val lp = (layoutParams as? FrameLayout.LayoutParams) ?: FrameLayout.LayoutParams(0, 0)
        block(lp)
        layoutParams = lp
        return lp
    }

    private fun placeCamera(slot: CameraSlot, x: Float, y: Float, width: Float, height: Float, frame: Rect) {
        // Bounds are stored first; then the child view, if any, and the GL sprite target both take
        // the same rect, keeping overlay and rendering aligned.
        slot.bounds.set(x, y, x + width, y + height)
        slot.view?.let { layoutParamsFor(it, slot.bounds, frame) }
        updateGlTarget(slot.name, slot.bounds)
    }

    private fun placeCameraRect(slot: CameraSlot, bounds: RectF, frame: Rect) {
        placeCamera(slot, bounds.left, bounds.top, bounds.width(), bounds.height(), frame)
    }

    private fun updateGlTarget(cameraId: String, rect: RectF) {
        val multiView = multiView ?: return
        // When no GL object has this name, only a render is requested.
        multiView.glObjects.find { it.name == cameraId }?.target?.set(rect)
        multiView.requestRender()
    }

    private fun relayoutCameras() {
        val frame = multiViewFrame
        // Skips while the MultiView is missing or not yet measured. It only reapplies child view
        // params; GL targets keep their relative values, which need no change on resize.
        if (frame.isEmpty) return
        cameras.forEach { slot ->
            slot.apply {
                view?.let { layoutParamsFor(it, bounds, frame) }
            }
        }
    }

    private fun animateCamera(
        slot: CameraSlot,
        durationMs: Long = animationDuration,
        frame: Rect = multiViewFrame,
        interpolator: Interpolator = AccelerateDecelerateInterpolator()
    ) {
        // Cancelling fires the old animator's end listener synchronously, so that listener clears
        // the field before the new animator is stored and cannot null the replacement.
        slot.animator?.cancel()
        slot.animator = null
        // Zero or negative durations place the slot directly at frameBounds.
        if (durationMs <= 0L) {
            placeCameraRect(slot, slot.frameBounds, frame)
            return
        }

        // Starting from the current bounds lets an interrupted animation continue from where it
        // stopped instead of jumping.
        slot.snapshotBounds.set(slot.bounds)
        // Holds a reference, not a copy, so frameBounds is re-read on every frame.
        val target = slot.frameBounds

        slot.animator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.interpolator = interpolator
            this.duration = durationMs
            addUpdateListener { anim ->
                val p = anim.animatedValue as Float
                val leftNow = lerp(slot.snapshotBounds.left, target.left, p)
                val topNow = lerp(slot.snapshotBounds.top, target.top, p)
                val widthNow = lerp(slot.snapshotBounds.width(), target.width(), p)
                val heightNow = lerp(slot.snapshotBounds.height(), target.height(), p)
                placeCamera(slot, leftNow, topNow, widthNow, heightNow, frame)
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    slot.animator = null
                }
            })
        }.also { it.start() }
    }

    /**
     * MultiView 를 분리
     */
    private fun resetMultiView(multiView: MultiView) {
        Logger.verbose(TAG, "reset")
        // Stops listening before the slots are removed.
        multiView.removeListener(this)
        clearViews()
    }

    private fun attachMultiView(multiView: MultiView) {
        Logger.verbose(TAG, "init")
        multiView.addListener(this)
        multiView.fillEmptySegments = true
        // Clears first so a repeated attach does not duplicate slots or child views.
        clearViews()
        buildLayouts(multiView)
    }

    /**
     * 자식 뷰 초기화
     */
    private fun clearViews() {
        // Clearing mainCamera sends nothing, but clearing fullCamera calls
        // onFullscreenChanged(name, false) if a camera was full.
        mainCamera = null
        fullCamera = null
        overlayView?.let {
            overlayView = null
            removeView(it)
        }
        // ViewGroup.removeView does nothing for a view that is not a child, so this also covers
        // slots without a view.
        cameras.forEach { camera ->
            removeView(camera.view)
        }
        cameras.clear()
        removeView(hintView)
    }

    /**
     * The normal state is a translucent white stroke, and the selected state is a green stroke;
     * animateSelection sets isSelected on the overlay to pick it.
     */
    private fun createFocusBackground(): Drawable {
        val strokeWidth = DisplayUtils.dpToPx(2, context)
        return DrawableUtils.layeredShape(
            DrawableUtils.roundedShape(
                Color.TRANSPARENT,
                Color.WHITE.withAlpha(0.9f),
                strokeWidth
            ),
            selected = DrawableUtils.roundedShape(
                Color.TRANSPARENT,
                Color.parseColor("#00de7b").withAlpha(0.9f),
                strokeWidth
            )
        )
    }

    /**
     * 레이아웃 초기화
     */
    private fun buildLayouts(multiView: MultiView) {
        // 초기 레이아웃 로드
        layouts.clear()

        // Each initial sprite becomes a named Layout holding its target rect.
        multiView.initialGlVideoSprites.forEach { spec ->
            layouts.add(Layout(spec.name).apply { set(spec.target) })
        }

        // 가장 큰 레이아웃과, 그 다음으로 큰 레이아웃의 크기를 확인한다.
        mainLayout = layouts.maxByOrNull { it.area } ?: Layout("MultiView.main")
        // The != check uses RectF coordinate equality, so any layout with the same rect as main is
        // also excluded. Example: areas 0.5, 0.25 and 0.16 give a base of 0.25. It falls back to
        // main when no other layout exists.
        val baseLayout = layouts.filter { it != mainLayout }.maxByOrNull { it.area } ?: mainLayout
        baseSize.set(baseLayout.width(), baseLayout.height())

        // 전체 화면 카메라 위치
        fullLayout.set(0f, 0f, 1f, 1f)

        // Read once so every slot in this pass uses the same frame.
        val frame = multiViewFrame

        // 카메라 슬롯을 만들고 가장 가까운 레이아웃을 지정한다.
        multiView.glObjects.forEachIndexed { idx, glObj ->
            CameraSlot(glObj.name, null).apply {
                // Slot bounds start at the GL object's current target, not at its initial layout.
                bounds.set(glObj.target)
                view?.apply {
                    if (this !is ViewGroup) {
                        background = DrawableUtils.solidShape(Color.TRANSPARENT, Color.parseColor("#5bbf6a"))
                    }
                    addView(this, layoutParamsFor(this, bounds, frame))
                }
            }.also {
                cameras.add(it)

                // 가장 큰 레이아웃과 이름이 같은 카메라를 메인 카메라로 설정한다.
                if (it.name == mainLayout.name) {
                    // This setter calls onMainCameraChanged, so building can already switch
                    // tracks.
                    mainCamera = it
                }

                // 화면 전체를 덮는 카메라는 전체 화면 카메라로 설정한다.
                when {
                    // Uses exact float equality: only a target of exactly 1x1 counts as full.
                    glObj.target.width() == 1f && glObj.target.height() == 1f -> {
                        // 전체 화면 카메라
                        fullCamera = it
                        // The fullCamera setter above has already sent onFullscreenChanged(name,
                        // true).
                        it.layout = fullLayout
                    }
                    else -> {
                        // 가장 가까운 거리에 위치한 레이아웃을 얻은 카메라로 설정한다.
                        it.layout = layouts.minByOrNull { layout -> layout.distanceTo(it.bounds) } ?: Layout.empty
                    }
                }
                Logger.error(TAG, "camera #$idx `${it.name}`, layout=${it.layout.name}")
            }
        }

        // 윤곽선 View 를 추가한다.
        overlayView = View(context).apply {
            // Starts invisible, and index 0 draws it beneath the other children, such as the hint.
            background = createFocusBackground()
            alpha = 0f
            addView(this, 0, layoutParamsFor(this, fullLayout, frame))
        }

        // The hint sits 16dp from the top-left corner.
        addView(hintView, FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = DisplayUtils.dpToPx(16, context)
            topMargin = DisplayUtils.dpToPx(16, context)
        })
        hintView.alpha = 0f
        fadeView(hintView, 1f)

        // The hint fades in now and fades out 3 seconds later.
        postDelayed({
            fadeView(hintView, 0f)
        }, 3000L)
    }

    private fun animateSelection(id: String?, oldId: String?) {
        Logger.error(TAG, "onSelectionChanged: $id <- $oldId")

        // Before buildLayouts has run there is no outline, so selection changes have no visible
        // effect.
        val overlayView = overlayView ?: return

        // Cancelling keeps two animators from writing the overlay alpha or params at once.
        cameraAnimator?.cancel()

        if (id == null) {
            // Deselecting only fades the outline out and keeps its position. No duration is set,
            // so ValueAnimator's default is used rather than animationDuration.
            cameraAnimator = ValueAnimator.ofFloat(overlayView.alpha, 0f).apply {
                addUpdateListener { anim ->
                    overlayView.alpha = anim.animatedValue as Float
                }
                start()
            }
            return
        }

        val fromCamera = cameras.firstOrNull { it.name == oldId }
        // An unknown id leaves the outline as it is.
        val toCamera = cameras.firstOrNull { it.name == id } ?: return
        if (fromCamera == null) {
            // 카메라가 처음으로 Selected 되는 상황에서는 애니메이션을 하지 않고 선택된 카메라에 위치 정보를 설정한다.
            // 윤곽선은 애니메이션을 적용해서 표시하는 것이 자연스러울 것이다.
            overlayView.isSelected = true
            // The outline targets the camera's assigned layout, not its current bounds.
            layoutParamsFor(overlayView, toCamera.layout, multiViewFrame)
            cameraAnimator = ValueAnimator.ofFloat(overlayView.alpha, 1f).apply {
                addUpdateListener { anim ->
                    overlayView.alpha = anim.animatedValue as Float
                }
                start()
            }
            return
        }

        val frame = multiViewFrame
        val alphaFrom = overlayView.alpha
        val alphaTo = 1f
        // Reading the start from the current params lets an interrupted move continue smoothly.
        // The cast needs params already set by layoutParamsFor, as done at first selection.
        val boundsFrom = (overlayView.layoutParams as FrameLayout.LayoutParams)
            .toRelativeBounds(frame = frame)
        val boundsTo = toCamera.layout
        cameraAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener { anim ->
                val p = anim.animatedValue as Float
                val leftNow = lerp(boundsFrom.left, boundsTo.left, p)
                val topNow = lerp(boundsFrom.top, boundsTo.top, p)
                val widthNow = lerp(boundsFrom.width(), boundsTo.width(), p)
                val heightNow = lerp(boundsFrom.height(), boundsTo.height(), p)

                // 위치 정보 업데이트
                layoutParamsFor(overlayView, RectF(leftNow, topNow, leftNow + widthNow, topNow + heightNow), frame)
                // 투명도 조정 (fade in)
                overlayView.alpha = lerp(alphaFrom, alphaTo, p)
            }
            start()
        }
    }

    /**
     * Covers the whole frame (0,0,1,1) once buildLayouts has set it.
     */
    private val fullLayout = Layout("MultiView.full")

    private fun applyFullCameraId(id: String?) {
        if (id == null) {
            // 전체 화면 해제 상태 (이전의 전체 화면이 설정되어 있었을 때만 처리한다.)
            val camera = fullCamera ?: return
            // Picks the first layout no slot occupies. Layout equality compares coordinates, so a
            // free layout with the same rect as an occupied one counts as occupied. Example:
            // layouts [L1,L2,L3] with L1 and L3 taken gives L2. If none is free, the camera stays
            // full and fullCamera keeps its value.
            layouts.firstOrNull { candidate ->
                cameras.none { it.layout == candidate }
            }?.let { candidate ->
                camera.layout = candidate
                resetFrameBounds(camera, candidate)
                // Cleared before animating, so onFullscreenChanged(name, false) runs as the camera
                // starts shrinking.
                fullCamera = null
                animateCamera(camera)
            }
            return
        }

        val camera = cameras.firstOrNull { it.name == id } ?: return

        // 전체화면만 적용
        camera.layout = fullLayout
        resetFrameBounds(camera, fullLayout)
        animateCamera(camera)
        fullCamera = camera
    }

    /**
     * fullscreen 설정 변경
     */
    protected open fun onFullscreenChanged(id: String, fullscreen: Boolean) {
        Logger.error(TAG, "onFullscreenChanged: `$id` full? $fullscreen")

        // Entering full prefers the camera's standalone track, then the largest composing track.
        // Leaving prefers the track showing the main camera largest, then the MultiView's default
        // projection name. With no result nothing changes.
        val trackId = if (fullscreen) {
            findHighQualityTrack(id)
        } else {
            val camId = mainCamera?.name
            val highVideo = if (camId != null) findHighQualityTrack(camId, true) else null
            highVideo ?: multiView?.defaultProjectionName
        } ?: return

        Logger.info(TAG, "change track: `$trackId` current=" + player?.subtitleRenderer?.id)

        // Assigns the renderer whose id matches; find yields null when none matches.
        player?.subtitleRenderer = player?.subtitleRenderers?.find { it.id == trackId }
    }

    protected open fun onMainCameraChanged(id: String, oldId: String?) {
        Logger.info(TAG, "onMainCameraChanged: `$id` " + (if (oldId != null) " <- " + oldId else ""))

        // 메인 카메라를 가장 크게 포함하는 트랙으로 변경한다.
        val alternativeVideo = findHighQualityTrack(id, true)
        // The track switches only when some track composes the main camera.
        if (alternativeVideo != null) {
            Logger.info(TAG, "change track: `$alternativeVideo` current=" + player?.subtitleRenderer?.id)

            player?.subtitleRenderer = player?.subtitleRenderers?.find { it.id == alternativeVideo }
        }
    }

    /**
     * MultiView 로부터 발생하는 이벤트
     */
    override fun onTrackChanged2(trackId: String) {
        Logger.verbose(TAG, "onTrackChanged: $trackId")
        currentTrackId = trackId
    }

    /**
     * 키 이벤트
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.debug(TAG, "onKeyDown: $keyCode")
        return when (keyCode) {
            // Each arrow moves the selection to the neighbouring camera in that direction. With no
            // selection or no neighbour it falls back to the largest camera. Arrows always return
            // true, so focus stays in this layout.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                (selectedCameraId
                    ?.let { this.findAdjacentCameraView(it, down = true)?.id }
                    ?: this.findLargestCameraView()?.id)
                    ?.let { selectCamera(it) }
                true
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                (selectedCameraId?.let { this.findAdjacentCameraView(it, up = true)?.id }
                    ?: this.findLargestCameraView()?.id)
                    ?.let { selectCamera(it) }
                true
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                (this.selectedCameraId?.let { this.findAdjacentCameraView(it, left = true)?.id }
                    ?: this.findLargestCameraView()?.id)
                    ?.let { selectCamera(it) }
                true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                (selectedCameraId?.let { this.findAdjacentCameraView(it, right = true)?.id }
                    ?: this.findLargestCameraView()?.id)
                    ?.let { selectCamera(it) }
                true
            }
            // Toggles full on the selected camera, or on the largest one when nothing is selected.
            KeyEvent.KEYCODE_DPAD_CENTER,
            KeyEvent.KEYCODE_ENTER -> {
                ((selectedCameraId
                    ?: this.findLargestCameraView()?.id)).let {
                    if (it != null) toggleFullCamera(it)
                }
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * 멀티뷰의 전체 화면 카메라 설정 상태를 변경합니다.
     */
    fun toggleFullCamera(id: String) {
        // fullCameraId is assigned before selectedCameraId, so the camera's layout is already
        // updated when animateSelection reads it. Entering full hides the outline. While a camera
        // is full, any id leaves full mode, and the id only chooses which camera gets outlined.
        val currentFullCameraId = fullCameraId
        if (currentFullCameraId ==  null) {
            fullCameraId = id
            selectedCameraId = null
        } else {
            fullCameraId = null
            selectedCameraId = id
        }
    }

    /**
     * 카메라 하나를 선택합니다. 선택 화면 표시가 {@code id} 만 적용됩니다.
     * {@code id} 카메라가 뷰에 정의되어 있지 않다면 윤곽선은 변경되지 않습니다.
     *
     * @param id 선택할 카메라뷰 ID
     */
    fun selectCamera(id: String?) {
        // Passing null fades the outline out.
        selectedCameraId = id
    }

    /**
     * layout 크기가 변경될 때 카메라 뷰의 위치를 다시 계산한다.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Removing the pending runnable coalesces bursts of size changes into one relayout.
        // Posting defers it until the new sizes can be read. Without an attached handler nothing
        // runs.
        handler?.run {
            removeCallbacks(layoutRunnable)
            post(layoutRunnable)
        }
    }

    /**
     * Same coalesced relayout, triggered when the MultiView reports a new size.
     */
    override fun onSizeChanged2(width: Int, height: Int) {
        handler?.run {
            removeCallbacks(layoutRunnable)
            post(layoutRunnable)
        }
    }

    /**
     * [onSizeChanged]에서 [post]용으로 사용하는 Runnable
     */
    private val layoutRunnable = Runnable {
        // A single instance, so removeCallbacks can match the runnable posted earlier.
        relayoutCameras()
    }

    /**
     * 영상의 해상도가 변경되었을 때.
     */
    override fun onDimensionChanged(dimension: MediaDimension) {
        // Deferred to the view's handler, and dropped when the view is not attached.
        handler?.post {
            refreshMultiView()
        }
    }

    /**
     * MultiView 다시 찾기
     */
    private fun refreshMultiView() {
        // Does nothing until bind has set a context.
        if (uiContext != null) {
            // After IDLE, assigning null first forces a full rebuild even when the same MultiView
            // is found, because the setter ignores an equal value.
            if (pendingReset) {
                pendingReset = false
                multiView = null
            }
            multiView = findMultiView()
        }
    }

    /**
     * 재생 상태 변화
     */
    override fun onStateChanged(state: PrismPlayer.State) {
        // Only marks the rebuild; it happens on the next onDimensionChanged.
        if (state == PrismPlayer.State.IDLE) {
            // 재생 중지 후 View 를 재구성해야한다.
            pendingReset = true
        }
    }

    /**
     * 컴포넌트 부착
     */
    override fun bind(uiContext: PrismUiContext) {
        // The context must be set before multiView: building can call onMainCameraChanged, which
        // reads the player through uiContext.
        this.uiContext = uiContext

        multiView = findMultiView()
    }

    /**
     * 컴포넌트 분리
     */
    override fun unbind(uiContext: PrismUiContext) {
        // With uiContext cleared first, the fullscreen callback that clearViews may fire finds no
        // player to change.
        this.uiContext = null

        multiView = null
    }

    companion object {
        private const val TAG = "MultiViewTvLayout"
    }
}
