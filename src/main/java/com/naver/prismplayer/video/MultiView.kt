/*
 * Shows several video regions of one stream by rearranging GL sprites to match the multi-track
 * that the stream currently carries. The player pushes per-frame metadata through onEvent into
 * timestamps. onFrameTimestamp maps each rendered frame's timestamp back to a track id. On the
 * render path, onPrepareFrame then applies any change by recomputing each sprite's source
 * rectangle from that track's layout. Listeners hear about size and track changes, track changes
 * on the main thread, while lock guards selectedTrackId and the layout rebuild.
 */
package com.naver.prismplayer.video

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import com.naver.prismplayer.Frame2
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.multiview.MultiviewCallback
import com.naver.prismplayer.multiview.Timestamps
import com.naver.prismplayer.multiview.setFrameMetadataObserver
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.scheduler.Schedulers
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 멀티뷰를 표시할 때 사용할 수 있는 뷰이다.
 */
@Suppress("MemberVisibilityCanPrivate")
class MultiView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : GlRenderView(
    context,
    attrs,
    defStyle
), MultiviewCallback {
    companion object {
        private const val TAG = "MultiView"

        /**
         * Converts innerFrame, given in the pixel space of frame, to fractions of frame; for
         * example, frame 1920x1080 with innerFrame at (960, 0) sized 960x540 gives RectF(0.5, 0,
         * 1.0, 0.5). A zero frame width or height yields infinite or NaN values.
         */
        fun frameToRect(frame: Frame2, innerFrame: Frame2): RectF {
            val w = frame.width.toFloat()
            val h = frame.height.toFloat()
            val left = innerFrame.x.toFloat() / w
            val top = innerFrame.y.toFloat() / h
            val right = left + (innerFrame.width.toFloat() / w)
            val bottom = top + (innerFrame.height.toFloat() / h)
            return RectF(left, top, right, bottom)
        }
    }

    /**
     * 화면에 표현되는 초기 객체를 반환한다.
     */
    var initialGlVideoSprites: List<GlVideoSprite> = emptyList()
        private set

    /**
     * 초기에 화면에 표현될 트랙의 ID를 반환한다.
     */
    var defaultProjectionName: String = ""
        private set

    /**
     * 화면에 모든. 객체가 포함하고 있는지 여부이다.
     *
     * `false`면 주어진 id의 obejct가 화면을 채운다.
     */
    @get:Synchronized
    @set:Synchronized
    var fillEmptySegments = false


    /**
     * Guards selectedTrackId and the track lookup and layout rebuild in applyTrackChange, which
     * run on different threads.
     */
    private val lock = Object()

    private val timestamps: Timestamps = Timestamps()

    /* 현재 identifier 값 */
    private var streamChanged = false
    /**
     * Track id of the last rendered frame as resolved by onFrameTimestamp; streamChanged marks
     * that it differs from the previous frame and is cleared in onPrepareFrame.
     */
    private var streamName = ""

    /**
     * 현재 선택된 track의 id를 반환하거나 설정한다.
     */
    private var selectedTrackId: String = ""

    /**
     * 현재 선택되어 있는 object의 id를 반환한다.
     */
    var pickedProjectionName: String? = null
        set(value) {
            if (field != value) {
                field = value

                if (value != null) {
                    val obj = glObjects.withIndex().find { (_, glObject) ->
                        glObject.name == value
                    }
                    // Moves the matched object to the end of glObjects; nothing happens if the
                    // name is unknown or the object is already last.
                    if (obj != null && obj.index < (glObjects.size - 1)) {
                        val targetItem = glObjects.removeAt(obj.index)
                        glObjects.add(targetItem)
                        refreshView()
                    }
                }
            }
        }


    /**
     * Iteration over this set sees a snapshot, so a listener may add or remove listeners while
     * being notified.
     */
    private val listeners: MutableSet<MultiViewListener> =
        CopyOnWriteArraySet()

    /**
     * Makes onPrepareFrame reapply the current stream's layout once after setup, even when no new
     * timestamp changed streamName.
     */
    private val needsStreamCheck: AtomicBoolean = AtomicBoolean(false)
    private val playerEventHandler: EventListener by lazy {
        PlayerEventHandler()
    }

    private fun runSetupAction(action: () -> Unit) {
        // the setup action is intentionally not run
    }

    init {
        setup(listOf(
            GlVideoSprite(name = "default")
        ), "default")
    }

    /**
     * [MultiViewListener]를 등록한다.
     */
    fun addListener(
        listener: MultiViewListener
    ) {
        listeners.add(listener)
    }

    /**
     * [MultiViewListener]를 해제한다.
     */
    fun removeListener(
        listener: MultiViewListener
    ) {
        listeners.remove(listener)
    }

    /**
     * [GlVideoSprite]를 초기화한다.
     *
     * 이미 설정된 객체와 [Frame]이 동일하면 무시된다.
     *
     * [Frame] 값을 변경하는 경우에는 이 메소드를 이용하지 않고, [GlVideoSprite]의 [GlVideoSprite.source] 또는
     * [GlVideoSprite.target] 값을 변경해야 한다.
     */
    fun setup(
        glVideoSprites: List<GlVideoSprite>,
        defaultProjectName: String?
    ) {
        // An empty list falls back to one sprite named default; the recursive call does the
        // rebuild, registration and refresh, so this path only re-sets the flag and returns.
        if (glVideoSprites.isEmpty()) {
            setup(listOf(
                GlVideoSprite(name = "default")
            ), "default")
            needsStreamCheck.set(player?.isPlayingContent ?: false)
            return
        }
        runSetupAction {
            Logger.info(TAG, "setup: ${buildString {
                append("\n[")
                glVideoSprites.forEach {
                    append("\n   ${it.name}: ${it.source.toShortString()} >>> ${it.target.toShortString()}")
                }
                append("\n]")
            }}")
        }

        // An equal list keeps the current glObjects untouched; otherwise glObjects is rebuilt from
        // a copy of each sprite.
        if (glVideoSprites != initialGlVideoSprites) {
            initialGlVideoSprites = glVideoSprites
            glObjects.clear()
            glObjects += glVideoSprites.map { it.copy() } // copy the GlVideoSprites into glObjects
            // Without an explicit name the first sprite's name becomes the default.
            defaultProjectionName = defaultProjectName ?: initialGlVideoSprites.first().name
        }

        needsStreamCheck.set(player?.isPlayingContent ?: false)
        player?.let {
            it.setFrameMetadataObserver(this)
        }
        refreshView()
    }

    /**
     * 이 객체에서만 사용되는 [MultiviewCallback] override 함수이다.
     * [PrismPlayer]에서 호출된다.
     */
    override fun onEvent(timestamp: Long, trackId: String) {
        // The view reacts only when timestamps.push accepts the pair; a frame of the selected
        // track then resumes a renderer that buffering paused.
        if (timestamps.push(trackId, timestamp)) {
            synchronized(lock) {
                if (selectedTrackId.isNotEmpty() && selectedTrackId == trackId) {
                    setRendererPaused(false)
                }
            }
            Logger.verbose(
                TAG, "onMultiViewFrameAboutToBeRendered: ${String.format(
                    "%.04f",
                    timestamp / 1e6
                )} (curr=${String.format("%.04f", System.nanoTime() / 1e6)}, diff=${String.format(
                    "%.04f",
                    (timestamp - System.nanoTime()) / 1e6
                )}), trackId=$trackId"
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        listeners.forEach {
            it.onSizeChanged2(w, h)
        }
    }

    override fun onPlayerSet(player: PrismPlayer) {
        player.setFrameMetadataObserver(this)
        player.addEventListener(playerEventHandler)
    }

    override fun onPlayerUnset(player: PrismPlayer) {
        player.setFrameMetadataObserver(null)
        player.removeEventListener(playerEventHandler)
    }

    override fun onPrepareFrame(): Boolean {
        // A stream switch seen by onFrameTimestamp or a pending check from setup reapplies the
        // layout; compareAndSet clears the pending check in one atomic step.
        if (streamChanged || needsStreamCheck.compareAndSet(true, false)) {
            streamChanged = false
            Logger.verbose(TAG, "stream changed: $streamName")
            applyTrackChange(streamName)
        }
        return super.onPrepareFrame()
    }

    override fun onFrameTimestamp(timestamp: Long) {
        val previousStreamName = streamName
        // A timestamp unknown to timestamps keeps the previous name, so streamChanged stays false.
        streamName = timestamps.idAt(timestamp) ?: streamName
        streamChanged = previousStreamName != streamName
    }

    private fun notifyTrackChanged(
        trackId: String
    ) {
        // Listeners are always called on the main thread, whatever thread applied the change.
        Schedulers.runOnMainThread {
            Logger.debug(TAG, "notifyTrackChanged: $trackId")
            listeners.forEach {
                it.onTrackChanged2(trackId)
            }
        }
    }

    private fun applyTrackChange(
        trackId: String
    ) {
        val newGlObjects = ArrayList<GlObject>()
        synchronized(lock) {
            // Returns without changing sprites or notifying listeners when there is no player,
            // media or matching track.
            val track = player?.media?.multiTrackSet?.multiTracks?.find {
                it.id == trackId
            } ?: return
            // Builds a fresh list from activeGlObjects, which is handed to updateGlObjects after
            // the lock is released.
            newGlObjects.replaceContents(activeGlObjects)
            val layout = track.layout
            if (layout == null) {
                if (fillEmptySegments) {
                    Logger.debug(
                        TAG,
                        "onTrackChanged(FULL, `$trackId`): Change all `source` to full screen."
                    )
                    newGlObjects.forEach {
                        it.source.set(0f, 0f, 1f, 1f)
                    }
                } else {
                    Logger.debug(
                        TAG,
                        "onTrackChanged(FULL, `$trackId`): Change the selected `source` to full screen."
                    )
                    newGlObjects.forEach {
                        if (it.name == track.id) {
                            it.source.set(0f, 0f, 1f, 1f)
                        } else {
                            it.source.setEmpty()
                        }
                    }
                }
            } else {
                Logger.debug(TAG, "onTrackChanged(GRID): Change all `source` to its own area.")
                // Sprites whose name matches no composing entry keep their previous source.
                layout.composingLayout.forEach { validLayout ->
                    newGlObjects.find {
                        validLayout.id == it.name
                    }?.source?.set(frameToRect(layout.composingFrame, validLayout))
                }
            }
        }
        // Listeners are notified only through the completion callback of updateGlObjects.
        updateGlObjects(newGlObjects) {
            notifyTrackChanged(trackId)
        }
    }

    private inner class PlayerEventHandler : EventListener {
        override fun onMultiTrackChanged(multiTrack: MultiTrack) {
            synchronized(lock) {
                this@MultiView.selectedTrackId = multiTrack.id
            }
        }

        /**
         * Registers the frame metadata observer again each time playback starts.
         */
        override fun onPlayStarted() {
            player?.let {
                it.setFrameMetadataObserver(this@MultiView)
            }
        }

        override fun onStateChanged(state: PrismPlayer.State) {
            // While buffering, rendering pauses if the selected track is not the one on screen;
            // onEvent resumes it when a frame of that track arrives.
            if (state == PrismPlayer.State.BUFFERING) {
                synchronized(lock) {
                    if (selectedTrackId.isNotEmpty() && selectedTrackId != streamName) {
                        setRendererPaused(true)
                    }
                }
            }
        }
    }

    interface MultiViewCallback

    /**
     * [MultiView]와 관련된 다양한 callback을 받을 수 있다.
     */
    interface MultiViewListener {
        /**
         * [MultiView]의 크기가 변경되었을 때 호출된다.
         */
        fun onSizeChanged2(
            width: Int,
            height: Int
        )

        /**
         * [ComposingLayout]이 변경되었을 때 호출된다.
         *
         * @param trackId 선택된 트랙 ID를 전달한다.
         */
        fun onTrackChanged2(
            trackId: String
        )
    }
}
