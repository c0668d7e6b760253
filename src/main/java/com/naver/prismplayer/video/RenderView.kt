/*
 * Hosts whichever output view suits the current media (a SurfaceView, a TextureView, a GL view
 * driven by a projection renderer, or a multi-view) and hands that view's Surface to an attached
 * PrismPlayer. Control enters through attachPlayer, which registers this view as an EventListener
 * and forces a DIMENSION_REQUIRE action. The resulting onDimensionChanged picks and installs a
 * child through applyDimension, and the surface callbacks pass each new Surface to player.surface.
 * onMeasure sizes the view from the video size, scale mode, zoom and rotation, can animate between
 * sizes, and reports the viewport back to the player. detachPlayer undoes attachPlayer.
 */
package com.naver.prismplayer.video

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.SurfaceTexture
import android.hardware.Sensor
import android.opengl.GLSurfaceView
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceControl
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.window.SurfaceSyncGroup
import com.naver.prismplayer.Feature
import com.naver.prismplayer.HdrType
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaDimensionType
import com.naver.prismplayer.MediaProjectionType
import com.naver.prismplayer.containsAllFeatures
import com.naver.prismplayer.containsFeature
import com.naver.prismplayer.createMd360ProjectionRenderer
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.ui.SharedSurface
import com.naver.prismplayer.ui.SharedSurfaces
import com.naver.prismplayer.utils.findDescendantMatching
import com.naver.prismplayer.utils.forEachDescendant
import com.naver.prismplayer.utils.siblings
import com.naver.prismplayer.utils.hasSensor
import com.naver.prismplayer.utils.isSupported
import app.codes.GlUtils
import projection.GlTextureViews
import app.player.ProjectionConfig
import com.naver.prismplayer.video.omnidirection.ProjectionRenderer
import projection.ZoomConfig
import com.naver.prismplayer.video.omnidirection.InteractionSensor
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class RenderView @JvmOverloads constructor(
    context: Context,
    private val attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), EventListener {

    /**
     * Child views implementing this are told about a repeated dimension when reuseSurface keeps
     * the existing child instead of rebuilding it.
     */
    interface Renderer {
        var player: PrismPlayer?
        val projectionRenderer: ProjectionRenderer
        /**
         * Default does nothing, so implementers override it only when they must react to a reused
         * dimension.
         */
        fun onDimensionChanged(dimension: MediaDimension) {}
    }

    /**
     * The scaleMode setter requests an animated layout only when this is above zero.
     */
    var scaleAnimateDurationMs = DEFAULT_ANIMATE_DURATION_MS

    /**
     * A fresh AnimatorSet replaces this on each animated measure. While it is started, onMeasure
     * and onLayout do not record settled sizes or positions.
     */
    private var scaleAnimator = AnimatorSet()

    /**
     * Backs isScaling. Only a false-to-true change cancels a running size animation, so animator
     * updates stop overwriting currentWidth and currentHeight while the caller scales.
     */
    private val scalingDelegate = object : ObservableProperty<Boolean>(false) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) {
            if (oldValue != newValue && newValue) {
                scaleAnimator.cancel()
            }
        }
    }

    var isScaling by scalingDelegate

    /**
     * Copied into the child's LayoutParams and this view's own LayoutParams only in addRenderView,
     * so a later change takes effect at the next child swap.
     */
    var gravity = Gravity.CENTER

    /**
     * Target scale mode that zoom blends toward; setZoom overwrites it.
     */
    private var zoomScaleMode = 3

    @ScaleMode
    var scaleMode = 0
        set(@ScaleMode value) {
            // The setter does not compare with the old value, so assigning the same mode still
            // disables zoom, relayouts and fires the callback.
            field = value
            zoomEnabled = false
            // Animates only with a player attached, a positive duration, no SurfaceView path, and
            // a previous non-zero size to start from.
            setAnimateLayout(playerAttached && scaleAnimateDurationMs > 0 && !surfaceViewEnabled && currentWidth != 0 && currentHeight != 0)
            scaleModeChangeCallback?.invoke(value)
        }

    @RotationMode
    var rotationMode = 0
        set(value) {
            // Setting the same mode again does nothing.
            if (field == value) return
            field = value
            requestLayout()
            // TextureView가 있으면 회전을 적용하고 새 Surface를 연결
            val textureView = findDescendantMatching { it is TextureView } as? TextureView
            if (textureView != null) {
                // Runs from the message queue after the setter returns. If no rotated texture
                // comes back, the current surface stays in place.
                post {
                    val texture = TextureViewUtils.getRotatedSurfaceTexture(textureView, resolvedRotationDegree) ?: return@post
                    SharedSurface(texture, false, "RotateTextureView").also {
                        setPlayerSurface(it)
                        surface = it
                    }
                }
            }
        }

    /**
     * Any new degree forces rotationMode to 1, which relayouts. Assigning the same degree does
     * nothing.
     */
    var rotationDegree = 0
        set(value) {
            if (field != value) {
                field = value
                rotationMode = 1
            }
        }

    /**
     * Smallest and largest settled heights from onMeasure. They start at the opposite extremes, so
     * the first settled measure sets both. onConfigurationChanged resets minHeight and seeds
     * maxHeight from the parent's height.
     */
    var minHeight = Int.MAX_VALUE
    var maxHeight = Int.MIN_VALUE

    /**
     * Largest x and y seen in onLayout while no animation or scaling runs. Nothing in this class
     * lowers them.
     */
    var maxX = 0f
    var maxY = 0f

    /**
     * Size actually applied in onMeasure. During an animation these hold the intermediate values
     * written by the animator.
     */
    var currentWidth = 0
    var currentHeight = 0

    var displayMode: DisplayMode = DisplayMode.NORMAL
        set(value) {
            // Pushed to the projection renderer, if any, and to the player's properties.
            // handleTouchEvent consumes every touch whenever this is not NORMAL.
            field = value
            projectionRenderer?.setDisplayMode(value)
            PlayerProperties.fromPlayer(player).displayMode = value
        }

    /**
     * Width times pixel aspect over height, set in onVideoSizeChanged. For example, 1920x1080 with
     * pixel ratio 1.0 gives about 1.78, which lets resolvedRotationDegree apply the rotation.
     */
    var videoAspectRatio = 1F

    /**
     * The stored value can differ from the assigned one. It is forced to true when isSupported()
     * returns false and forced to false on API level 33.
     */
    var surfaceViewEnabled = resolveSurfaceViewEnabled(false)
        set(value) {
            field = resolveSurfaceViewEnabled(value)
        }

    var scaleModeChangeCallback: ((Int) -> Unit)? = null
    var onBindRenderViewCallback: (() -> Unit)? = null
    var onSizeChangeCallback: ((width: Int, height: Int, isScaling: Boolean, isScaleAnimating: Boolean) -> Unit)? = null

    /**
     * Recomputed from isPlayingAd in each onDimensionChanged. When true, onMeasure uses scale mode
     * 0.
     */
    var disableScaleMode = false

    /**
     * Evaluated on every read: ROTATION_VECTOR when a game rotation vector sensor exists,
     * otherwise ACCEL_GYRO.
     */
    private val interactiveSensor: InteractionSensor
        get() = if (hasSensor(context, Sensor.TYPE_GAME_ROTATION_VECTOR)) {
            InteractionSensor.ROTATION_VECTOR
        } else {
            InteractionSensor.ACCEL_GYRO
        }

    /**
     * Written only by setVideoSize. A value of zero or less makes onMeasure fall back to default
     * measuring.
     */
    var videoWidth: Int = 0
        private set

    var videoHeight: Int = 0
        private set

    /**
     * Mirroring flips scaleX, which is applied here only when the current child is a TextureView.
     */
    protected val canMirror: Boolean
        get() = currentView is TextureView

    /**
     * Reads false whenever the child cannot mirror, but the stored flag is kept and reapplied by
     * addRenderView when a TextureView is added later.
     */
    var mirrorEnabled = false
        get() = canMirror && field
        set(value) {
            field = value
            if (!canMirror) return
            currentView?.scaleX = if (value) -1f else 1f
        }

    internal var player: PrismPlayer? = null

    /**
     * Last dimension applied. onDimensionChanged compares it for reuse, and INVALIDATE_SURFACE
     * rebuilds from it.
     */
    private var mediaDimension: MediaDimension? = null

    private var playerAttached = false

    private var animateLayout = false

    /**
     * Set when onMeasure could not size from the video, so the next attach to a window requests a
     * fresh layout.
     */
    private var pendingLayoutOnAttach = false

    private var shutterView: ShutterView? = null

    internal var shutterEnabled = false
        set(value) {
            field = value
            // The shutter is created once, on first enable, and disabling never removes it. It
            // joins the hierarchy only in the next addRenderView.
            if (shutterEnabled && shutterView == null) {
                shutterView = ShutterView(context).apply {
                    renderView = this@RenderView
                    visibility = View.INVISIBLE
                }
            }
        }

    /**
     * The render child, always inserted at index 0.
     */
    private var currentView: View? = null

    /**
     * Example: rotationMode 1, degree 90 and a 1920x1080 video give 90. A 1080x1920 video (ratio
     * 0.56) gives 0.
     */
    private val resolvedRotationDegree: Int
        get() = if (rotationMode == 1 && videoAspectRatio > 1.0F)
            rotationDegree else 0

    private var projectionRenderer: ProjectionRenderer? = null

    /**
     * Most recent Surface handed to the player, kept so a reused dimension can reattach it.
     */
    private var surface: Surface? = null

    private var zoomEnabled = false
    /**
     * Blend weight between the normal size and the zoom mode size. A value of 0 turns zoom off in
     * setZoom.
     */
    private var zoomFactor = 0.0F

    var cameraMode = CameraMode.NORMAL
        private set

    /**
     * When true, a repeated identical dimension keeps the existing child and surface instead of
     * rebuilding them.
     */
    var reuseSurface = false

    /**
     * Used for the ResizableSurfaceView path.
     */
    private val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Logger.debug(TAG, "surfaceChanged: ${Integer.toHexString(hashCode())}, width = $width, height = $height")
            refreshSyncGroup()
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            Logger.debug(TAG, "surfaceCreated: ${Integer.toHexString(hashCode())}")
            // A null holder surface is only logged, leaving the player's surface unchanged.
            holder.surface?.let {
                setPlayerSurface(it)
                surface = it
            } ?: Logger.warn(TAG, "surfaceCreated : holder is null", IllegalStateException("surfaceHolder is null"))
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Logger.debug(TAG, "surfaceDestroyed: ${Integer.toHexString(hashCode())}")
            // The player drops the surface before it is released, so it never keeps a released
            // Surface.
            setPlayerSurface(null)
            surface?.release()
            surface = null
        }
    }

    /**
     * Only creation is acted on. Teardown is left to clearProjectionRenderer and detachPlayer.
     */
    private val projectionSurfaceCallback = object : VideoSurfaceCallback {
        override fun onSurfaceChanged(surface: Surface?, width: Int, height: Int) {
        }

        override fun onSurfaceCreated(surface: Surface?) {
            if (surface != null) {
                this@RenderView.surface = surface
                setPlayerSurface(surface)
            }
        }

        override fun onSurfaceReleased() {
        }
    }

    private val textureSurfaceListener = object : TextureView.SurfaceTextureListener {
        override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
            Logger.debug(TAG, "onSurfaceTextureAvailable: ${Integer.toHexString(hashCode())}")
            // Each new SurfaceTexture is wrapped in a SharedSurface and becomes the player's
            // surface.
            SharedSurface(surface, true, "TextureView").also {
                setPlayerSurface(it)
                this@RenderView.surface = it
            }
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            Logger.debug(TAG, "onSurfaceTextureDestroyed: ${Integer.toHexString(hashCode())}")
            setPlayerSurface(null)
            this@RenderView.surface = null
            // The return value tells the TextureView whether to release the texture. If a
            // SharedSurface is registered for it, its reference count drops and false is returned,
            // leaving release to that shared owner. Otherwise true is returned.
            return SharedSurfaces.find(surface)?.also {
                it.decrementRefCount("onSurfaceTextureDestroyed")
            } == null
        }

        override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
            Logger.debug(
                TAG,
                "onSurfaceTextureSizeChanged: ${Integer.toHexString(hashCode())} width = $width, height = $height"
            )
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }

    /**
     * One mutable Point is reused for every VIEWPORT_SIZE_CHANGED action, so a receiver that keeps
     * it sees later values.
     */
    private val viewportPoint = Point(0, 0)

    /**
     * Target size from the latest measure, before any animation.
     */
    private var viewportSize = Pair(0, 0)

    /**
     * Old children are removed first and mirroring is applied before insertion. The render view
     * goes in at index 0, so the shutter added afterwards draws above it. The stored video size is
     * then pushed to the new view and the sync group is refreshed.
     */
    private fun addRenderView(view: View) {
        Logger.debug(TAG, "add RenderView : childCount = ${childCount}")
        removeChildViews()
        val params = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.gravity = gravity
        currentView = view
        if (canMirror) {
            view.scaleX = if (mirrorEnabled) -1f else 1f
        }
        addView(view, 0, params)
        (layoutParams as? LayoutParams)?.gravity = gravity
        shutterView?.let {
            addView(it, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // 저장된 비디오 크기를 새 뷰에 적용
        setVideoSize(videoWidth, videoHeight)
        refreshSyncGroup()
    }

    /**
     * Clears currentView before removing it, so the field never points at a detached view.
     */
    private fun removeChildViews() {
        if (childCount > 0) {
            currentView?.let {
                currentView = null
                removeView(it)
            }
            shutterView?.let { removeView(it) }
        }
    }

    /**
     * Looks up a MultiViewCallback ancestor or sibling, and falls back to a plain surface when
     * there is none. An "autocam" key in the media extras selects MultiViewRenderView, otherwise
     * MultiView. Copy-protected content makes the view secure.
     */
    private fun addMultiView() {
        val controller = findMultiViewController(this)
        if (controller == null) {
            Logger.debug(TAG, "No MultiView.MultiViewCallback. Add PLAIN surface.")
            addDefaultSurface()
            return
        }
        Logger.debug(TAG, "add MultiView: Controller=${controller::class.java.simpleName}")
        val view: GlRenderView = (if (player?.media?.extras?.containsKey("autocam") == true) {
            MultiViewRenderView(context)
        } else {
            MultiView(context)
        }).also {
            if (mediaDimension?.copyProtected == true) {
                it.setSecure(true)
            }
            projectionRenderer = it.projectionRenderer
            // The view's renderer hands its created surface to the player through
            // projectionSurfaceCallback.
            projectionRenderer?.setSurfaceCallback(projectionSurfaceCallback)
        }
        addRenderView(view)
        // The player is assigned only after the view is in the hierarchy.
        view.player = player
    }

    private fun addDefaultSurface() {
        val copyProtected = mediaDimension?.copyProtected ?: false
        val isHdr = mediaDimension?.hdrType?.isHdr() ?: false
        // Example: HDR content that is not copy-protected still gets a SurfaceView even when
        // surfaceViewEnabled is false. Only copy-protected content is marked secure.
        val view: View = if (copyProtected
            || isHdr
            || surfaceViewEnabled
        ) {
            Logger.debug(
                TAG,
                "add SurfaceView: copyProtected=$copyProtected, isHdr=$isHdr"
            )
            ResizableSurfaceView(context).apply {
                holder.addCallback(surfaceHolderCallback)
                if (copyProtected) {
                    setSecure(true)
                }
            }
        } else {
            Logger.debug(TAG, "add TextureView")
            TextureView(context).apply {
                surfaceTextureListener = textureSurfaceListener
            }
        }
        addRenderView(view)
    }

    private fun applyDimension(dimension: MediaDimension) {
        val stereoMode = dimension.stereoMode
        val type = dimension.projectionType
        // Any previous renderer is released before a child for the new projection type is
        // installed.
        clearProjectionRenderer()
        when (type) {
            MediaProjectionType.PROJECTION_PLAIN -> addDefaultSurface()
            MediaProjectionType.PROJECTION_MULTIVIEW -> addMultiView()
            else -> {
                // A renderer exists only when the features and GL support allow it; otherwise the
                // plain surface is used.
                findProjectionRenderer(type, player?.features).let { renderer ->
                    if (renderer != null) {
                        projectionRenderer = renderer
                        val view = if (surfaceViewEnabled) {
                            Logger.debug(TAG, "add GLSurfaceView")
                            GLSurfaceView(context)
                        } else {
                            Logger.debug(TAG, "add GLTextureView")
                            // Falls back to GLSurfaceView when no GL TextureView can be created.
                            GlTextureViews.create(context) ?: GLSurfaceView(context)
                        }
                        // The view is added before the renderer attaches to it.
                        addRenderView(view)
                        renderer.setSurfaceCallback(projectionSurfaceCallback)
                        renderer.attachView(
                            view,
                            ProjectionConfig(
                                stereoMode, type, interactiveSensor,
                                ZoomConfig(false, 1f, 8f, 1f), displayMode
                            )
                        )
                    } else {
                        addDefaultSurface()
                    }
                }
            }
        }
        // Fires after every projection path, including the fallbacks.
        onBindRenderViewCallback?.invoke()
    }

    private fun clearProjectionRenderer() {
        Logger.debug(TAG, "clearProjectionRenderer:")
        projectionRenderer?.let {
            // The field is nulled before pause and release, so isProjectionActive reports false
            // while teardown runs.
            projectionRenderer = null
            it.pause()
            it.release()
        }
    }

    /**
     * Creates a new MD360 renderer only for types other than plain or multiview, and only when the
     * feature set is non-empty, contains MD360 and GL is supported. A null feature set yields
     * null.
     */
    private fun findProjectionRenderer(type: MediaProjectionType, features: Set<Feature>?): ProjectionRenderer? =
        if (type == MediaProjectionType.PROJECTION_PLAIN || type == MediaProjectionType.PROJECTION_MULTIVIEW) {
            null
        } else features?.takeIf {
            it.isNotEmpty() && containsAllFeatures(it, Feature.MD360)
                && GlUtils.isGlSupported(context)
        }?.let {
            createMd360ProjectionRenderer(context)
        }

    private fun resolveSurfaceViewEnabled(surfaceViewEnabled: Boolean) = when {
        !isSupported() -> true
        Build.VERSION.SDK_INT == 33 -> false
        else -> surfaceViewEnabled
    }

    private var syncGroup: SurfaceSyncGroup? = null

    /**
     * Does nothing while no player is attached.
     */
    private fun setPlayerSurface(surface: Surface?) {
        player?.surface = surface
    }

    private fun refreshSyncGroup() {
        // Applies only on API level 34, with a SurfaceView child and the workaround flag on. In a
        // posted step it wraps the root SurfaceControl in a sync group, invalidates so that
        // dispatchDraw marks the group ready, and applies an empty transaction on that draw. If
        // adding the control fails, no group is stored.
        if (Build.VERSION.SDK_INT == 34) {
            (currentView as? SurfaceView)
                ?.takeIf { enableComposeSurfaceSyncWorkaround }
                ?.let { surfaceView ->
                    post {
                        val surfaceControl = surfaceView.rootSurfaceControl ?: return@post
                        val group = SurfaceSyncGroup("exo-sync-b-334901521")
                        if (!group.add(surfaceControl) {
                                // Do nothing.
                            }
                        ) return@post
                        syncGroup = group
                        invalidate()
                        surfaceControl.applyTransactionOnDraw(SurfaceControl.Transaction())
                    }
                }
        }
    }

    /**
     * Checks the view itself, then each sibling's subtree, then recurses to the parent. It returns
     * null at maxDepth levels (default 7) or when the parent is not a ViewGroup.
     */
    private fun findMultiViewController(view: View, depth: Int = 0, maxDepth: Int = 7): MultiView.MultiViewCallback? {
        if (depth >= maxDepth) return null
        if (view is MultiView.MultiViewCallback) return view
        for (sibling in view.siblings) {
            sibling.findDescendantMatching {
                it is MultiView.MultiViewCallback
            }?.let {
                return it as MultiView.MultiViewCallback
            }
        }
        val parentGroup = view.parent as? ViewGroup ?: return null
        return findMultiViewController(parentGroup, depth + 1, maxDepth)
    }

    /**
     * A null mediaDimension gives a null type, which passes the first check, so the result then
     * rests on whether the renderer is playing.
     */
    fun isProjectionActive() = mediaDimension?.projectionType.let {
        it != MediaProjectionType.PROJECTION_PLAIN && it != MediaProjectionType.PROJECTION_MULTIVIEW
    } && (projectionRenderer?.isPlaying() ?: false)

    fun releaseProjection() {
        clearProjectionRenderer()
    }

    fun pauseProjection() {
        projectionRenderer?.pause()
    }

    fun resumeProjection() {
        projectionRenderer?.resume()
    }

    /**
     * Returns true whenever displayMode is not NORMAL. It also returns true when no renderer
     * exists, because null is not false.
     */
    fun handleTouchEvent(motionEvent: MotionEvent?): Boolean = displayMode != DisplayMode.NORMAL
        || projectionRenderer?.handleTouch(motionEvent) != false

    /**
     * Sets a flag that only the next measured layout consumes, then relayouts the shutter as well.
     */
    fun setAnimateLayout(animate: Boolean = false) {
        animateLayout = animate
        requestLayout()
        shutterView?.requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pendingLayoutOnAttach) {
            setAnimateLayout(false)
        }
    }

    /**
     * Only pauses; the renderer is not released here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pauseProjection()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        minHeight = Int.MAX_VALUE
        maxHeight = (parent as? View)?.height ?: Int.MIN_VALUE
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Positions are recorded only when the view is neither animating nor scaling.
        if (!scaleAnimator.isStarted && !isScaling) {
            maxY = max(maxY, y)
            maxX = max(maxX, x)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Without a video size or a parent, the default measure runs and the last laid-out size is
        // reported as the viewport.
        if (videoWidth <= 0 || videoHeight <= 0 || parent == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            viewportPoint.set(width.coerceAtLeast(0), height.coerceAtLeast(0))
            player?.sendAction("VIEWPORT_SIZE_CHANGED", viewportPoint)
            pendingLayoutOnAttach = true
            return
        }

        pendingLayoutOnAttach = false

        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Precedence: an ad fixes mode 0, an active projection forces mode 1, and otherwise the
        // user's scaleMode applies.
        @ScaleMode val scaleMode: Int = when {
            disableScaleMode -> {
                // 광고 중엔 현재 원본 사이즈로 고정
                0
            }

            isProjectionActive() -> {
                // 프로젝션 중엔 화면에 꽉 차게
                1
            }

            else -> {
                // 일반 스케일 모드
                this.scaleMode
            }
        }

        viewportSize = TextureViewUtils.computeScaledSize(
            parentWidth, parentHeight, videoWidth, videoHeight, videoAspectRatio, scaleMode,
            resolvedRotationDegree
        )

        // Both branches compute base + (zoom − base) × factor. Example: base 1000x562, zoom
        // 1778x1000, factor 0.5 gives 1389x781. A factor of 1 yields the zoom size.
        if (zoomEnabled && scaleMode != zoomScaleMode) {
            val zoomSize = TextureViewUtils.computeScaledSize(
                parentWidth, parentHeight, videoWidth, videoHeight, videoAspectRatio, zoomScaleMode,
                resolvedRotationDegree
            )
            viewportSize = viewportSize.copy(
                if (zoomSize.first < viewportSize.first) {
                    (viewportSize.first - (viewportSize.first - zoomSize.first) * zoomFactor).toInt()
                } else {
                    (viewportSize.first + (zoomSize.first - viewportSize.first) * zoomFactor).toInt()
                },
                (if (zoomSize.first < viewportSize.first) {
                    viewportSize.second - (viewportSize.second - zoomSize.second) * zoomFactor
                } else {
                    viewportSize.second + (zoomSize.second - viewportSize.second) * zoomFactor
                }).toInt()
            )
        }

        if (animateLayout) {
            // Cleared before starting, so the measure passes triggered by the animator's
            // requestLayout calls skip this block.
            animateLayout = false
            scaleAnimator.cancel()
            scaleAnimator = AnimatorSet()
            // Animates from the last applied size to the new target, and each update relayouts.
            ValueAnimator.ofInt(currentWidth, viewportSize.first).apply {
                addUpdateListener {
                    currentWidth = it.animatedValue as Int
                    requestLayout()
                }
            }.run {
                scaleAnimator.playTogether(
                    this,
                    ValueAnimator.ofInt(currentHeight, viewportSize.second).apply {
                        addUpdateListener {
                            currentHeight = it.animatedValue as Int
                            requestLayout()
                        }
                    }
                )
            }
            scaleAnimator.interpolator = AccelerateDecelerateInterpolator()
            scaleAnimator.duration = scaleAnimateDurationMs
            scaleAnimator.start()
        }

        // While scaling, currentWidth and currentHeight keep whatever values were set elsewhere.
        if (!scaleAnimator.isStarted && !isScaling) {
            currentWidth = viewportSize.first
            currentHeight = viewportSize.second
            minHeight = min(minHeight, currentHeight)
            maxHeight = max(maxHeight, currentHeight)
        }

        viewportPoint.set(currentWidth.coerceAtLeast(0), currentHeight.coerceAtLeast(0))
        player?.sendAction("VIEWPORT_SIZE_CHANGED", viewportPoint)
        onSizeChangeCallback?.invoke(currentWidth, currentHeight, isScaling, scaleAnimator.isStarted)
        // Measures with the current size but keeps the parent's spec modes.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(currentWidth, MeasureSpec.getMode(widthMeasureSpec)),
            MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.getMode(heightMeasureSpec))
        )

        // measure 후 TextureView에 회전 적용
        if (rotationMode != 0) {
            val textureView = findDescendantMatching { it is TextureView } as? TextureView
            if (textureView != null) {
                // The texture returned here is not used.
                post { TextureViewUtils.getRotatedSurfaceTexture(textureView, resolvedRotationDegree) }
            }
        }
    }

    override fun onDimensionChanged(dimension: MediaDimension) {
        Logger.debug(TAG, "onDimensionChanged: this.mediaDimension  = $mediaDimension mediaDimension = $dimension")

        // Recomputed on every dimension, so the ad state is refreshed before the next measure.
        disableScaleMode = player?.isPlayingAd() == true

        // An empty dimension tears down the renderer and the children but is still stored for
        // later comparison.
        if (dimension.dimensionType == MediaDimensionType.DIMENSION_EMPTY) {
            clearProjectionRenderer()
            removeChildViews()
            mediaDimension = dimension
            return
        }
        if (reuseSurface && mediaDimension == dimension) {
            (currentView as? Renderer)?.onDimensionChanged(dimension)
            // The player may have lost its surface on detach, so the kept surface is handed back.
            if (player?.surface == null) {
                setPlayerSurface(surface)
            }
        } else {
            mediaDimension = dimension
            applyDimension(dimension)
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // unappliedRotationDegrees is ignored. Example: 1440x1080 with a pixel ratio of 1.333
        // gives about 1.78.
        videoAspectRatio = if (height == 0) 1f else width * pixelWidthHeightRatio / height
        setVideoSize(width, height)
    }

    override fun onPrivateEvent(action: String, value: Any?) {
        // Rebuilds the child for the stored dimension. Nothing happens when no dimension is stored
        // or the stored one is empty.
        if (action == "INVALIDATE_SURFACE") {
            val dimension = mediaDimension
            if (dimension == null || dimension.dimensionType == MediaDimensionType.DIMENSION_EMPTY) return
            Logger.debug(TAG, "onPrivateEvent: INVALIDATE_SURFACE")
            applyDimension(dimension)
        }
    }

    fun setZoom(zoomFactor: Float, @ScaleMode scaleMode: Int) {
        // Ignored while a projection is active, so zoom never alters a projection layout.
        if (isProjectionActive()) return
        zoomEnabled = zoomFactor != 0.0f
        this.zoomFactor = zoomFactor
        zoomScaleMode = scaleMode
        requestLayout()
    }

    fun setCameraMode(cameraMode: CameraMode): Boolean {
        // Thanks to short-circuiting, the mode is stored only when the player has VR_PERSPECTIVE,
        // the renderer is playing and the mode is supported. The return value says whether it was
        // applied.
        return Feature.VR_PERSPECTIVE.containsFeature(player?.features)
            && projectionRenderer?.isPlaying() == true
            && (projectionRenderer?.isCameraModeSupported(cameraMode) ?: false).also {
            if (it) {
                this.cameraMode = cameraMode
            }
        }
    }

    fun setVideoSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        // Resizable SurfaceViews receive the size directly, while this view picks it up in
        // onMeasure.
        forEachDescendant {
            if (it is ResizableSurfaceView) {
                it.videoWidth = width
                it.videoHeight = height
            }
        }
        requestLayout()
    }

    /**
     * Captures at a third of this view's size.
     */
    fun getCurrentFrame() = captureFrame()

    fun getCurrentFrameWithWidth(width: Int): Bitmap? = captureFrame(width)

    /**
     * 현재 프레임을 Bitmap으로 캡처한다. Bitmap은 기준 크기의 3분의 1 크기로 만들어진다.
     * @param targetWidth 기준 너비 (0 이하이면 뷰의 너비)
     * @param targetHeight 기준 높이 (0 이하이면 뷰의 높이)
     */
    fun captureFrame(
        targetWidth: Int = 0,
        targetHeight: Int = 0
    ): Bitmap? {
        // Only a TextureView child can be captured, so SurfaceView and GLSurfaceView paths return
        // null. Example: a 1080x608 view yields a 360x202 bitmap.
        val textureView = findDescendantMatching { it is TextureView } as? TextureView ?: return null
        val captureWidth = if (targetWidth <= 0) getWidth() else targetWidth
        val captureHeight = if (targetHeight <= 0) getHeight() else targetHeight
        return if (captureWidth > 0 && captureHeight > 0) {
            // 기준 크기의 3분의 1로 캡처
            val width = captureWidth / 3
            val height = captureHeight / 3
            val bitmap = Bitmap.createBitmap(resources.displayMetrics, width, height, Bitmap.Config.ARGB_8888)
            textureView.getBitmap(bitmap)
            bitmap
        } else {
            null
        }
    }

    /**
     * 재사용되는 Bitmap에 현재 프레임을 캡처한다.
     *
     * @param overlayBitmap 이미 할당되어 있는 재사용 되는 Bitmap
     * @return 프레임이 복사된 Bitmap, TextureView가 없으면 null
     */
    fun copyCurrentFrame(overlayBitmap: Bitmap): Bitmap? {
        val textureView = findDescendantMatching { it is TextureView } as? TextureView ?: return null
        // Returns whatever TextureView.getBitmap returns for the given bitmap.
        return textureView.getBitmap(overlayBitmap)
    }

    fun attachPlayer(player: PrismPlayer?) {
        Logger.debug(TAG, "attach player:")
        // Order matters: SurfaceViews hidden by detachPlayer become visible again before the
        // listener is added. The forced DIMENSION_REQUIRE then leads to onDimensionChanged and a
        // child being installed.
        this.player = player
        PlayerProperties.fromPlayer(player).displayMode = displayMode
        forEachDescendant {
            if (it is SurfaceView) {
                it.visibility = View.VISIBLE
            }
        }
        player?.addEventListener(this)
        player?.sendAction("DIMENSION_REQUIRE", forceSendAction = true)
        playerAttached = true
        shutterView?.bind(player)
        resumeProjection()
    }

    fun detachPlayer() {
        Logger.debug(TAG, "detach player:")
        // Returns early when no player is attached.
        if (!playerAttached && player == null) {
            return
        }
        pauseProjection()
        if (scaleAnimator.isStarted) {
            scaleAnimator.cancel()
        }
        player?.removeEventListener(this)
        // The player releases its surface before the SurfaceViews are hidden.
        setPlayerSurface(null)
        forEachDescendant {
            if (it is SurfaceView) {
                it.visibility = View.GONE
            }
        }
        shutterView?.unbind()

        projectionRenderer?.run {
            // Only a playing renderer is torn down. Clearing mediaDimension makes the next
            // dimension rebuild instead of reuse, except for Dolby Vision, which keeps it.
            if (isPlaying()) {
                if (mediaDimension?.hdrType != HdrType.DOLBY_VISION) {
                    mediaDimension = null
                }
                clearProjectionRenderer()
            }
        }
        player = null
        playerAttached = false
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // After the children draw, any pending sync group from refreshSyncGroup is marked ready
        // and dropped.
        if (Build.VERSION.SDK_INT == 34 && enableComposeSurfaceSyncWorkaround) {
            syncGroup?.run {
                markSyncReady()
            }
            syncGroup = null
        }
    }

    companion object {
        private const val TAG = "RenderView"

        const val DEFAULT_ANIMATE_DURATION_MS = 200L
    }

    /**
     * Checked both when a sync group is created and when it is completed.
     */
    var enableComposeSurfaceSyncWorkaround = true

}
