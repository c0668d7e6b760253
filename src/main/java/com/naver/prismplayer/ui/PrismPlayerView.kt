/*
 * A FrameLayout that connects a PrismPlayer to the UI components nested under it, through one
 * shared PrismUiContext. attachPlayer picks the root (an enclosing AdContainerView, or this view),
 * loads player state into uiContext, and walks the descendants. Each descendant is bound according
 * to the interfaces it implements, and a CancelableHolder for it is recorded in bindMap. Any
 * subscription a view makes while it is being bound is routed through currentBindingView into that
 * view's holder, so unbinding the view cancels those subscriptions. As the player's EventListener,
 * this view turns timeline, state, ad, live and dimension callbacks into uiContext values;
 * detachPlayer undoes the bindings and exports shared properties back to the player.
 */
package com.naver.prismplayer.ui

import analytics.PlayerAnalytics
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.isSphericalProjection
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.live.LiveStatusModel
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayer.State
import com.naver.prismplayer.player.cast.Cast
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.player.cast.CastHelper
import com.naver.prismplayer.analytics.PlayerProperties
import com.naver.prismplayer.ui.component.viewgroup.OverlayLayout
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.listener.VideoGestureDetector
import com.naver.prismplayer.ui.render.VideoViewBinder
import com.naver.prismplayer.ui.utils.TimeFormatUtil
import com.naver.prismplayer.utils.Cancelable
import com.naver.prismplayer.utils.CancelableGroup
import com.naver.prismplayer.utils.MediaUtils
import com.naver.prismplayer.utils.VideoMeasure
import com.naver.prismplayer.utils.findAncestorGroupMatching
import com.naver.prismplayer.utils.findDescendantMatching
import com.naver.prismplayer.utils.forEachDescendant
import com.naver.prismplayer.video.VideoView
import com.naver.prismplayer.videoadvertise.AdEvent
import com.naver.prismplayer.videoadvertise.AdMetadata
import java.lang.ref.WeakReference
import java.util.WeakHashMap
import kotlin.jvm.JvmOverloads

@Suppress("MemberVisibilityCanBePrivate")
class PrismPlayerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EventListener {
    /**
     * Starts as this view; attachPlayer may replace it with an ancestor AdContainerView, so
     * binding walks, touch callbacks and layout observation then cover the whole ad container.
     */
    private var rootView: View = this
    /**
     * Searches this view's own descendants on every read, not rootView's; null when none is an
     * OverlayLayout.
     */
    val overlayLayout
        get() = findDescendantMatching { it is OverlayLayout } as? OverlayLayout
    /**
     * Prefers the VideoView held by the current binder and falls back to a descendant search, so
     * it can return a view before attachPlayer has bound one.
     */
    val videoView
        get() =
            videoViewBinder?.videoView ?: findDescendantMatching { it is VideoView } as? VideoView

    /**
     * Captures at the default 0 by 0 size; null when there is no VideoView.
     */
    val currentFrame: Bitmap?
        get() = captureFrame()

    /**
     * Setting null stores a default in uiContext.displayMode while relatedListValue keeps the
     * null, so the getter then returns the default rather than null.
     */
    var relatedList: RelatedList?
        get() = uiContext.displayMode.value
        set(value) {
            if (value != null) {
                uiContext.displayMode.set(value)
            } else {
                uiContext.displayMode.set(CoverDrawables.defaultRelatedList())
            }
            relatedListValue = value
        }
    /**
     * Like relatedList: setting null stores the default in uiContext.nextItem, while
     * nextVideoMetaValue keeps the null.
     */
    var nextVideoMeta: NextVideo?
        get() = uiContext.nextItem.value
        set(value) {
            if (value != null) {
                uiContext.nextItem.set(value)
            } else {
                uiContext.nextItem.set(CoverDrawables.defaultNextVideoMeta())
            }
            nextVideoMetaValue = value
        }
    /**
     * uiContext holds the drawable only through a WeakReference, so the getter can return null
     * once the drawable is collected. A non-null value passed in stays reachable through
     * initialCoverDrawable, but the default drawable has no strong reference here.
     */
    var initialCoverImage: Drawable?
        get() = uiContext.backgroundDrawable.value.get()
        set(value) {
            if (value != null) {
                uiContext.backgroundDrawable.set(WeakReference(value))
            } else {
                uiContext.backgroundDrawable.set(WeakReference(CoverDrawables.defaultCoverImage()))
            }
            initialCoverDrawable = value
        }
    /**
     * Reads false and ignores writes while there is no VideoView.
     */
    var surfaceViewEnabled: Boolean
        get() = videoView?.surfaceViewEnabled ?: false
        set(value) {
            videoView?.surfaceViewEnabled = value
        }
    /**
     * Stored in uiContext.currentPosition and mirrored in scaleModeValue.
     */
    @AdaptiveScaleMode
    var scaleMode: Int
        get() = uiContext.currentPosition.value
        set(value) {
            uiContext.currentPosition.set(value)
            scaleModeValue = value
        }

    /**
     * Called after the video view and the gesture detector have seen the event; its result becomes
     * the touch result, and when it is null the event is consumed.
     */
    var onPostTouchListener: View.OnTouchListener? = null

    private var initialCoverDrawable: Drawable? = null
    private var scaleModeValue = 0
    private var relatedListValue: RelatedList? = null
    private var nextVideoMetaValue: NextVideo? = null

    private var videoViewBinder: VideoViewBinder? = null
    private var playerAnalytics: PlayerAnalytics? = null

    /**
     * Keys are held weakly, so a view that is collected without being unbound drops its entry and
     * its holder.
     */
    private val bindMap = WeakHashMap<View, CancelableHolder>()
    /**
     * These three sets are scratch space for one layout pass or one detach, and are cleared
     * afterwards; insertion order follows the walk order.
     */
    private val attachedViews = LinkedHashSet<View>()
    private val detachedViews = LinkedHashSet<View>()
    private val pendingUnbindViews = LinkedHashSet<View>()

    /**
     * Set from the observeLayoutChanges attribute, default false; when true, attachPlayer
     * registers layoutChangeListener.
     */
    private var attrEnabled = false

    // binds descendants that are not bound yet and unbinds bound views that are no longer in the hierarchy
    private val layoutChangeListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        rootView.forEachDescendant {
            if (bindMap.containsKey(it)) {
                attachedViews.add(it)
            } else {
                detachedViews.add(it)
            }
        }
        // attachedViews only holds keys of bindMap, so equal sizes mean every bound view was found
        // and the scan can be skipped. Example: 5 bound views with 4 found gives a scan that
        // queues the 1 missing view.
        if (bindMap.size != attachedViews.size) {
            bindMap.keys.forEach {
                if (!attachedViews.contains(it)) {
                    pendingUnbindViews.add(it)
                }
            }
        }
        // New views are bound before the removed ones are unbound; all three sets are emptied so
        // the next pass starts fresh.
        detachedViews.forEach {
            bindView(it)
        }
        pendingUnbindViews.forEach {
            unbindView(it)
        }
        attachedViews.clear()
        detachedViews.clear()
        pendingUnbindViews.clear()
    }

    /**
     * Reads the layout-observation flag and routes this view's own touches through
     * handleTouchEvent.
     */
    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.PrismPlayerView)
        attrEnabled = typedArray.getBoolean(
            R.styleable.PrismPlayerView_observeLayoutChanges,
            attrEnabled
        )
        typedArray.recycle()
        setOnTouchListener { _, event ->
            handleTouchEvent(event)
        }
        val uiModeConfiguration: Int =
            resources.configuration.uiMode
        // Seeds the backing fields with defaults before any setter runs.
        relatedListValue = CoverDrawables.defaultRelatedList()
        nextVideoMetaValue = CoverDrawables.defaultNextVideoMeta()
    }

    /**
     * Created on first use, with the context of whatever rootView is at that moment.
     */
    private val videoGestureDetectorLazy = lazy { VideoGestureDetector(rootView.context) }
    private val videoGestureDetector by videoGestureDetectorLazy

    /**
     * Steps run in order: the root is resolved first so every later walk uses it, and
     * uiContext.player is set before binding so EventListener views can register with it.
     * invokeStreamType also runs before binding, so components see the current stream type.
     */
    fun attachPlayer(player: PrismPlayer) {
        Logger.error(TAG, "attach player:")
        rootView = findAncestorGroupMatching { it is AdContainerView } ?: this
        // Keeps the screen on only while the player is in one of keepScreenOnStates.
        keepScreenOn = keepScreenOnStates.contains(player.state)
        uiContext.importFrom(player)

        uiContext.player = player
        invokeStreamType()
        for ((property, state) in uiContext.uiProperties) {
            // Each property's bind callback hands new subscriptions to addCancelable, which files
            // them under the view currently being bound.
            state.bind {
                addCancelable(property, state, it)
            }
        }
        rootView.forEachDescendant {
            bindView(it)
        }
        CastHelper.addListener(remoteEventListener)

        playerAnalytics = PlayerAnalytics(player).also {
            uiContext.addUiEventListener(it)
        }

        // Copies every change of uiContext.playbackRate, as set by setScaleBias, into the player's
        // scaleBias.
        uiContext.playbackRate.subscribe { newValue ->
            PlayerProperties.fromPlayer(uiContext.player).scaleBias = newValue
        }

        if (attrEnabled) {
            rootView.addOnLayoutChangeListener(layoutChangeListener)
        }
    }

    /**
     * Skips null and already bound views, so repeating the walk binds each view only once.
     */
    fun bindView(v: View?) {
        if (v == null) return
        if (bindMap.containsKey(v)) return

        val cancelables = CancelableHolder()
        // The holder is registered before v.bind runs, so addCancelable can find it for
        // subscriptions made during the bind.
        bindMap[v] = cancelables
        currentBindingView = v
        if (v is UiComponent) {
            v.bind(uiContext)
        }
        if (v is UiEventListener) {
            uiContext.addUiEventListener(v)
        }
        if (v is EventListener) {
            uiContext.player?.addEventListener(v)
        }
        if (v is VideoGestureDetector.GestureListener) {
            videoGestureDetector.addListener(v)
        }
        // The most recently bound VideoView gets the binder and becomes the one videoView returns.
        if (v is VideoView) {
            val videoBind = VideoViewBinder(v)
            videoBind.bind(uiContext)
            videoViewBinder = videoBind
        }
        currentBindingView = null
    }

    /**
     * Unbinds in two steps, first the views still in the hierarchy and then any keys left in
     * bindMap, which covers views that were removed without being unbound.
     */
    fun detachPlayer() {
        Logger.error(TAG, "detach player:")
        rootView.removeOnLayoutChangeListener(layoutChangeListener)
        // Unbind online components
        rootView.forEachDescendant {
            unbindView(it)
        }

        // addAll returns true only if it added something, so the loop is skipped when every view
        // was already unbound.
        if (pendingUnbindViews.addAll(bindMap.keys)) {
            for (pendingUnbindView in pendingUnbindViews) {
                unbindView(pendingUnbindView)
            }
            pendingUnbindViews.clear()
        }

        // Clears each property's bind callback, so later subscriptions are no longer routed to a
        // view holder.
        for ((_, state) in uiContext.uiProperties) {
            state.bind(null)
        }
        playerAnalytics?.let {
            playerAnalytics = null
            uiContext.removeUiEventListener(it)
        }
        // repeatMode takes the UI's last repeat value before the export, so the player receives
        // it.
        uiContext.player?.let { player ->
            uiContext.repeatMode = uiContext.repeatModeState.value
            uiContext.exportSharedProperties(player)
        }
        CastHelper.removeListener(remoteEventListener)
        // The player is cleared only after the export above, which still needs it.
        uiContext.player = null
        keepScreenOn = false
    }

    /**
     * Drops the cancelable when no view is being bound or the view has no holder, so subscriptions
     * made outside bindView are not tracked here.
     */
    private fun addCancelable(
        @Suppress("UNUSED_PARAMETER") propertyName: String,
        @Suppress("UNUSED_PARAMETER") property: ObservableState<*>,
        cancelable: Cancelable
    ) {
        val currentView = currentBindingView ?: return
        val holder = bindMap[currentView] ?: return
        holder.cancelables.include(cancelable)
    }

    fun addUiListener(listener: UiEventListener) {
        uiContext.addUiEventListener(listener)
    }

    /**
     * A width or height of 0 is passed on to the VideoView unchanged.
     */
    fun captureFrame(width: Int = 0, height: Int = 0): Bitmap? = videoView?.captureFrame(width, height)

    fun captureFrameWithWidth(width: Int): Bitmap? = videoView?.captureFrame(width, 0)

    fun destroyVideo() {
        Logger.error(TAG, "onDestroy:")
        videoView?.destroy()
    }

    fun removeUiListener(listener: UiEventListener) {
        uiContext.removeUiEventListener(listener)
    }

    fun pauseVideo() {
        Logger.error(TAG, "onPause:")
        videoView?.pause()
    }

    fun resumeVideo() {
        Logger.error(TAG, "onResume:")
        videoView?.resume()
    }

    /**
     * Full screen maps to a bias of 1.0 and anything else to 0.5.
     */
    fun setFullScreenMode(fullScreenMode: Boolean) {
        setScaleBias(if (fullScreenMode) 1.0f else 0.5f)
    }

    fun setScaleBias(@FloatRange(from = 0.0, to = 1.0) scaleBias: Float) {
        uiContext.playbackRate.set(scaleBias)
    }

    fun processFrame(bitmap: Bitmap): Bitmap? = videoView?.renderBitmap(bitmap)

    /**
     * Returns early for views that are not in bindMap, so a second unbind does nothing.
     */
    fun unbindView(v: View?) {
        if (v == null) return
        val cancelables = bindMap.remove(v) ?: return
        if (v is UiComponent) {
            v.unbind(uiContext)
        }
        if (v is UiEventListener) {
            uiContext.removeUiEventListener(v)
        }
        if (v is EventListener) {
            uiContext.player?.removeEventListener(v)
        }
        if (v is VideoGestureDetector.GestureListener) {
            videoGestureDetector.removeListener(v)
        }
        if (v is VideoView) {
            // The binder is released only when it wraps this particular view.
            if (videoViewBinder?.videoView == v) {
                videoViewBinder?.unbind()
                videoViewBinder = null
            }
        }
        // Cancels every subscription collected while the view was bound.
        cancelables.cancelables.cancelAndClear()
    }

    class CancelableHolder(val cancelables: CancelableGroup = CancelableGroup())

    private var currentBindingView: View? = null

    /**
     * The event goes to the video view first, then to the gesture detector, then to
     * onPostTouchListener, which decides the result.
     */
    private fun handleTouchEvent(event: MotionEvent): Boolean {
        videoView?.handleTouchEvent(event)
        videoGestureDetector.dispatchTouchEvent(event)
        return onPostTouchListener?.onTouch(rootView, event) ?: true
    }

    /**
     * Stores each cast event, forwards it to the UI listeners, and recomputes autoplay only for
     * connection and playback changes.
     */
    private val remoteEventListener = object : Cast.CastEventListener {
        override fun onCastEvent(castEvent: CastEvent) {
            uiContext.castState.set(castEvent)
            uiContext.dispatchUiEvent {
                it.onCastEvent(castEvent)
            }
            if (castEvent is CastEvent.Connected
                || castEvent is CastEvent.Disconnected
                || castEvent is CastEvent.Playing
                || castEvent is CastEvent.Stopped
                || castEvent is CastEvent.Idle
            ) {
                uiContext.updateAutoPlay()
            }
        }
    }

    /**
     * The switch into or out of an ad can change the stream type.
     */
    override fun onTimelineChanged(isPlayingAd: Boolean) {
        invokeStreamType()
    }

    override fun onStateChanged(state: State) {
        Logger.error(TAG, "onStateChanged : state = $state")
        keepScreenOn = keepScreenOnStates.contains(state)
    }

    /**
     * Both values come from isLoading at the first frame; isCastAvailable also needs a spherical
     * projection, and a null dimension yields false.
     */
    override fun onRenderedFirstFrame() {
        uiContext.isInterrupted.set(uiContext.isLoading.value)
        uiContext.isCastAvailable.set(uiContext.isLoading.value && uiContext.videoDimension?.let {
            it.isSphericalProjection
        } ?: false)
    }

    private fun invokeStreamType() {
        // Ad playback takes precedence over the out-stream ad flag; a null player or media falls
        // through to CONTENT.
        val streamType = when {
            uiContext.player?.isPlayingAd() == true -> {
                StreamType.AD
            }
            uiContext.player?.media?.mediaMeta?.isOutStreamAd == true -> {
                StreamType.OUT_STREAM_AD
            }
            else -> {
                StreamType.CONTENT
            }
        }
        Logger.error(TAG, "invokeStreamType : streamType = $streamType")
        uiContext.streamType.set(streamType)
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.type) {
            AdEvent.AdEventType.LOADED -> {
                uiContext.advertiseActive.set(event.adInfo?.isActive ?: false)
            }
            // The ad context starts only when the payload is AdMetadata and a player is attached.
            AdEvent.AdEventType.AD_META_LOADED -> (event.payload as? AdMetadata)?.let {
                uiContext.player?.let { player ->
                    uiContext.adContext.start(player, it)
                }
            }
            // A String adClickUrl in the event data is dispatched as a view event with the code
            // -9; click events without one are ignored.
            AdEvent.AdEventType.CLICKED,
            AdEvent.AdEventType.ICON_CLICKED,
            AdEvent.AdEventType.STREAM_AD_CLICKED -> {
                (event.data["adClickUrl"] as String?)?.let {
                    uiContext.eventDispatcher.dispatchViewEvent(this, -9, it)
                }
            }
            // Touches reported by the ad go through the same path as touches on this view.
            AdEvent.AdEventType.TOUCH_EVENT -> {
                (event.payload as? MotionEvent)?.let {
                    handleTouchEvent(it)
                }
            }
            else -> {
            }
        }
    }

    override fun onDimensionChanged(dimension: MediaDimension) {
        uiContext.videoDimension = dimension
    }

    override fun onLiveStatusChanged(status: LiveStatus, pendingStatus: LiveStatus?) {
        // Does nothing while no media is loaded; the id falls back to an empty string.
        uiContext.player?.media?.let {
            uiContext.liveStatus.set(
                LiveStatusModel(
                    it.mediaMeta.id.orEmpty(),
                    status,
                    it.mediaResource.coverImage,
                    it.mediaMeta.startTime,
                    TimeFormatUtil().formatDurationMillis(it.mediaMeta.startTime)
                )
            )
            // Turns off autoplay once the pending status is ENDED.
            if (pendingStatus == LiveStatus.ENDED && uiContext.isAutoPlay.get()) {
                uiContext.isAutoPlay.set(false)
            }
        }
    }

    override fun onLiveLatencyChanged(liveLatencyMode: LiveLatencyMode, hint: String) {
        Logger.error(TAG, "onLiveLatencyChanged liveLatencyMode=$liveLatencyMode, hint=$hint")
        // lowLatency is true only for LOW_LATENCY, and autoplay is recomputed from it.
        uiContext.lowLatency = liveLatencyMode == LiveLatencyMode.LOW_LATENCY
        uiContext.updateAutoPlay()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val uiMode = newConfig.uiMode
    }

    var uiContext: PrismUiContext = PrismUiContext()
        set(value) {
            rootView.forEachDescendant {
                unbindView(it)
            }
            field = value
            if (field.hasPlayer()) {
                rootView.forEachDescendant {
                    bindView(it)
                }
            }
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // A missing VideoView reports 0 by 0 for the video size.
        val (videoMeasureWidthSpec, videoMeasureHeightSpec) = VideoMeasure.makeVideoMeasureSpecs(
            videoView?.videoWidth ?: 0,
            videoView?.videoHeight ?: 0,
            widthMeasureSpec,
            heightMeasureSpec
        )
        super.onMeasure(videoMeasureWidthSpec, videoMeasureHeightSpec)
    }

    companion object {
        private val keepScreenOnStates = listOf(
            State.LOADING,
            State.INITIAL_BUFFERING,
            State.LOADED,
            State.BUFFERING,
            State.PLAYING
        )
        private const val TAG = "PrismPlayerView"
    }
}
