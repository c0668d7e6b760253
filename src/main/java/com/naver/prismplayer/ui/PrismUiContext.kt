/*
 * Holds the UI-facing state of a player screen as observable values and keeps it in step with
 * whichever PrismPlayer is attached. Assigning player detaches the old one and registers a
 * listener on the new one that mirrors its state into playerState. A subscription on playerState
 * resets fields on LOADING, fills them from the media on LOADED and applies finish behavior on
 * FINISHED. Fields marked UiProperty are copied by reflection into the player's properties map,
 * where another context can read them back, while detaching clears the listeners on every
 * ObservableState field. UI event listeners are kept in a dispatcher and called through
 * dispatchUiEvent.
 */
package com.naver.prismplayer.ui

import android.net.Uri
import com.naver.prismplayer.LiveThumbnail
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayer.State
import com.naver.prismplayer.player.cast.CastEvent
import com.naver.prismplayer.ui.component.advertise.TextAdContext
import com.naver.prismplayer.ui.listener.ReplayButtonType
import com.naver.prismplayer.ui.listener.UiEventDispatcher
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.ui.option.DetailTrackOption
import com.naver.prismplayer.utils.MediaUtils
import com.naver.prismplayer.ui.subscribe
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import uimodel.Chapter
import uimodel.QualitySelector

public val PrismPlayer.isSeekable: Boolean
    get() = seekable(this)

/**
 * A media is seekable when it says so, with one exception under low latency: when the low-latency
 * track found among its stream sets uses DASH, live media counts as not seekable. For example,
 * LOW_LATENCY with DASH and isLive true gives false even if isSeekable is true.
 */
private fun seekable(player: PrismPlayer): Boolean {
    var seekable = player.media?.isSeekable == true
    if (player.liveLatencyMode == LiveLatencyMode.LOW_LATENCY) {
        val lowLatencyProtocol = player.media
            ?.mediaStreamSets
            ?.let { streamSets ->
                MediaUtils.findTrack(streamSets) {
                    it.isLowLatency
                }
            }
            ?.protocol
        if (lowLatencyProtocol == MediaStreamProtocol.DASH) {
            seekable = seekable && player.media?.isLive != true
        }
    }
    return seekable
}

/**
 * ### 개요
 * - UI에서 동적으로 변경되는 설정과 상태를 저장하는 클래스
 *
 * ### 설정
 * - [mediaSources] 최소 1개 이상
 *
 * ### 원칙
 * - [player]가 변경되면 이전 player에서 분리된 이후 [onAttached] 콜백이 호출
 * - Player 상태 변경 사항은 [EventListener]를 통해 감지
 */
open class PrismUiContext {
    @UiProperty
    var videoDimension: MediaDimension? = null

    /**
     * Order matters here. The old player loses its listener and runs the detach callbacks before
     * the new one is stored, then the attach callbacks run. Only after that is playerState synced
     * to the new player's state, or to IDLE for null, so the subscription made during attach sees
     * the change. Assigning the same player does nothing.
     */
    var player: PrismPlayer? = null
        set(value) {
            if (field == value) return

            field?.let {
                it.removeEventListener(playerListener)
                notifyDetached()
            }

            field = value

            field?.let {
                it.addEventListener(playerListener)
                notifyAttached()
            }

            (value?.state ?: State.IDLE).also {
                if (playerState.value != it) {
                    playerState set it
                }
            }
        }

    /**
     * Starts as IDLE and is written only when the value differs, both by the player setter and by
     * the event listener.
     */
    val playerState = ObservableState.create(State.IDLE)
    open val currentPosition = ObservableState.create(0)
    open val duration = ObservableState.create(0)
    open val bufferedPosition = ObservableState.create(0)
    open val repeatModeState = ObservableState.create(RepeatMode.ALL)
    val isLoading = ObservableState.create(false)
    val isControlsVisible = ObservableState.create(true)

    @UiProperty
    val mirrorEnabled = ObservableState.create(false)
    val isFullscreen = ObservableState.create(false)
    val isMuted = ObservableState.create(false)
    val isKeepScreenOn = ObservableState.create(false)
    val isReplayPending = ObservableState.create(false)
    val videoResolution = ObservableState.create(0 to 0, notifyEqual = false)
    val finishBehavior = ObservableState.create(
        VideoFinishBehavior.REPLAY_VIEW, notifyEqual = false
    )
    val selectedIndex = ObservableState.create(0, notifyEqual = false)
    val nextItem = ObservableState.create(CoverDrawables.defaultNextItem())
    var fadeDuration = 330L
    val playbackRate = ObservableState.create(0.5f)
    var lowLatency = false
    var controlsLocked = ObservableState.create(false)
    var isSubtitleEnabled = ObservableState.create(false)
    var volume = ObservableState.create(0f)
    var isTooltipVisible = ObservableState.create(false)
    var seekEnabled = ObservableState.create(false)
    var pipEnabled = ObservableState.create(false)
    val castState = ObservableState.create<CastEvent>(CastEvent.Idle, notifyEqual = false)
    val advertiseActive = ObservableState.create(false)

    @UiProperty
    var adContext = TextAdContext()

    /**
     * The last media copied into the fields by updateMedia; reset does not clear it.
     */
    private var currentMedia: Media? = null
    var isInitialized = false
    internal val eventDispatcher: UiEventDispatcher = UiEventDispatcher()

    @UiProperty
    val title = ObservableState.create("")

    @UiProperty
    val coverImage = ObservableState.create(Uri.EMPTY)

    @UiProperty
    val mediaSources = ObservableState.create(listOf(CoverDrawables.defaultSprite()))

    // 라이브 썸네일 목록
    @UiProperty
    val thumbnails = ObservableState.create<List<LiveThumbnail>>(emptyList())

    @UiProperty
    val subtitle = ObservableState.create("")

    @UiProperty
    val isAutoPlay = ObservableState.create(true)

    @UiProperty
    val isTimeShiftEnabled = ObservableState.create(false)

    @UiProperty
    val isCastAvailable = ObservableState.create(false)

    @UiProperty
    val liveStatus = ObservableState.create(CoverDrawables.defaultLiveStatus(), notifyEqual = false)

    @UiProperty
    val statusMessage = ObservableState.create("")

    @UiProperty
    val isLive = ObservableState.create(false)

    @UiProperty
    val isDvr = ObservableState.create(false)

    @UiProperty
    val isInterrupted = ObservableState.create(false)

    @UiProperty
    val isAudioOnly = ObservableState.create(false)

    @UiProperty
    val streamType = ObservableState.create(StreamType.CONTENT)

    @UiProperty
    val backgroundDrawable = ObservableState.create(WeakReference(CoverDrawables.defaultDrawable()))

    @UiProperty
    val displayMode = ObservableState.create(CoverDrawables.defaultDisplayMode())

    @UiProperty
    var seekBarEnabled = ObservableState.create(true)

    @UiProperty
    var isPlayEnabled = ObservableState.create(true)

    @UiProperty
    var pauseEnabled = ObservableState.create(true)

    @UiProperty
    var nextEnabled = ObservableState.create(true)

    var lockEnabled = ObservableState.create(false)

    var qualityOptions = ObservableState.create<Chapter>(CoverDrawables.defaultChapter())

    var qualitySelector: QualitySelector = QualitySelector()

    @UiProperty
    var vod = false

    var seekTarget = Long.MAX_VALUE

    var isResumable = true

    /**
     * 재생 목록이 끝났는지 여부, true이면 영상 종료 시 다음 영상으로 넘어가지 않음
     */
    @UiProperty
    var playlistEnded: Boolean = false

    /**
     * 현재 재생 리스트의 반복 설정
     */
    @UiProperty
    var repeatMode: RepeatMode? = null

    var detailTrackOption = DetailTrackOption.RECOMMEND

    /**
     * Forwards player state changes into playerState and skips repeats of the current value.
     */
    private val playerListener = object : EventListener {
        override fun onStateChanged(state: State) {
            if (playerState.value != state) {
                playerState.set(state)
            }
        }
    }

    /**
     * Built on first use by walking this object's runtime class up to PrismUiContext and taking
     * every field that holds an ObservableState, annotated or not. It keeps the instances present
     * at that moment, so a var field reassigned later is missing from the list.
     */
    val uiProperties by lazy {
        collectUiProperties(this, javaClass)
    }

    /////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    /////////////////////////////////////////////////////////////////////////////

    /**
     * [player]와 종료 이벤트를 연결한다.
     */
    private fun notifyAttached() {
        isReplayPending.set(false)

        // Media is read right away only when the player is already past loading; in IDLE or
        // LOADING it is left to the LOADED case below.
        if (player?.state !in arrayOf(State.IDLE, State.LOADING)) {
            updateMedia()
        }

        // This subscription is removed on detach, because notifyDetached clears the listeners of
        // every state in uiProperties, playerState included.
        playerState.subscribe {
            when (it) {
                State.LOADING -> reset()

                State.LOADED -> updateMedia()

                State.FINISHED -> {
                    adContext.stop()
                    // Copies the repeat setting chosen in repeatModeState into repeatMode, which
                    // is what onVideoFinished decides by.
                    if (repeatMode != repeatModeState.value) {
                        repeatMode = repeatModeState.value
                    }
                    onVideoFinished()
                }

                else -> {}
            }
        }

        // A player without ad info counts as having no active ad.
        advertiseActive set (player?.adInfo?.isActive ?: false)

        updateAdContext()
        onAttached()
    }

    private fun notifyDetached() {
        uiProperties.forEach {
            // This also drops listeners that UI components added to these states, so their
            // subscriptions do not survive a player change.
            it.second.clearListeners()
        }
        clearAdContext()
        onDetached()
    }

    protected open fun onAttached() {}

    protected open fun onDetached() {}

    private fun updateAdContext() {
        val player = player ?: return
        // An ad starts only when a player is attached, an ad item is set and the ad has not loaded
        // yet; the player gets a copy of the item.
        val item = adContext.ad ?: return
        if (!adContext.loaded.get()) {
            adContext.start(player, item.copy())
        }
    }

    private fun clearAdContext() {
        adContext.pause()
    }

    private fun getSharedProperties(player: PrismPlayer): Map<String, Any?>? {
        // Returns null when the key is absent or its value is not a Map.
        return player.properties[KEY_UI_PROPERTIES] as? Map<String, Any?>
    }

    /////////////////////////////////////////////////////////////////////////////
    // Player
    /////////////////////////////////////////////////////////////////////////////
    private fun reset() {
        // Runs when the player starts LOADING. It returns the media-derived fields to their
        // defaults and clears the pending replay, playlist end and repeat settings before the next
        // media arrives.
        isReplayPending set false
        playlistEnded = false
        repeatMode = null
        adContext.stop()

        isLive set false
        isDvr set false
        isAudioOnly set false
        title set ""
        coverImage set Uri.EMPTY
        mediaSources set listOf(CoverDrawables.defaultSprite())
        isTimeShiftEnabled set false
        isAutoPlay set true
        vod = false
        detailTrackOption = DetailTrackOption.RECOMMEND
    }

    private fun updateMedia() {
        val player = player ?: return
        val media = player.media ?: return
        // Equality with the last handled media makes repeated LOADED notifications for the same
        // media a no-op.
        if (currentMedia == media) {
            return
        }

        currentMedia = media
        isLive set media.isLive
        isDvr set media.isMultiTrackEnabled
        isAudioOnly set media.isVingo
        title set media.mediaMeta.title.orEmpty()
        coverImage set (media.mediaResource.coverImage ?: Uri.EMPTY)
        // With concatenated media, mediaSources gets each item's sprite in order and skips items
        // that have none. If no item has a sprite, the default sprite is used, so the list never
        // ends up empty. For example, three items where only the second carries a sprite give a
        // one-entry list.
        val mediaList = media.concatenatedMedia
        if (mediaList?.isNotEmpty() == true) {
            mediaSources set mediaList.run {
                mapNotNull { it.mediaResource.sprite }.toMutableList().apply {
                    if (isEmpty()) add(CoverDrawables.defaultSprite())
                }
            }
        } else {
            mediaSources set listOf(media.mediaResource.sprite ?: CoverDrawables.defaultSprite())
        }
        thumbnails set media.mediaResource.liveThumbnails
        subtitle set (player.subtitleRenderer?.id ?: "")
        // Set from the player's latency mode, not from the media.
        lowLatency = player.liveLatencyMode == LiveLatencyMode.LOW_LATENCY
        isTimeShiftEnabled set media.mediaMeta.isTimeMachine
        updateAutoPlay()
        vod = !media.isLive
    }

    fun updateAutoPlay() {
        val player = player ?: return
        // Auto play follows seekability, so a low-latency DASH live stream turns it off.
        isAutoPlay set player.isSeekable
    }

    fun hasPlayer() = player != null

    fun dispatchUiEvent(block: (UiEventListener) -> Unit) {
        eventDispatcher.dispatch(block)
    }

    fun addUiEventListener(uiEventListener: UiEventListener) {
        // A listener that is already present is not added twice.
        if (!eventDispatcher.contains(uiEventListener)) {
            eventDispatcher.add(uiEventListener)
        }
    }

    fun removeUiEventListener(uiEventListener: UiEventListener) {
        eventDispatcher.remove(uiEventListener)
    }

    /**
     * `@UiProperty` 필드의 현재 값을 [PrismPlayer.properties]에 저장한다.
     */
    fun exportSharedProperties(player: PrismPlayer) {
        val properties = mutableMapOf<String, Any?>()
        // Values are taken from the runtime class and its superclasses up to PrismUiContext.
        // ObservableState fields store their current value rather than the state object, and the
        // new map replaces any earlier export on that player.
        exportProperties(this, javaClass, properties)
        storeSharedProperties(player, properties)
    }

    /**
     * [exportSharedProperties]를 통해 export 된 `@UiProperty` 필드의 값을 불러온다.
     */
    fun importFrom(player: PrismPlayer) {
        // Nothing changes when the player holds no exported map.
        val properties = getSharedProperties(player)
        if (properties != null) {
            importProperties(this, javaClass, properties)
        }
    }

    private fun storeSharedProperties(player: PrismPlayer, properties: Map<String, Any?>?) {
        // A null map removes the entry; exportSharedProperties always passes a map, so it always
        // stores one.
        if (properties == null) {
            player.properties.remove(KEY_UI_PROPERTIES)
        } else {
            player.properties[KEY_UI_PROPERTIES] = properties
        }
    }

    open fun onVideoFinished() {
        // Audio-only and live media end without any finish behavior being applied.
        if (isAudioOnly.value || isLive.value) return
        // Moving to the next video needs repeat ALL, a playlist that has not ended and a next
        // item.
        if (repeatMode == RepeatMode.ALL &&
            playlistEnded.not() &&
            nextItem.value.hasNext()
        ) {
            // 이벤트를 전달하기 전에 종료 동작을 먼저 변경해준다.
            finishBehavior set VideoFinishBehavior.NEXT_VIDEO
            dispatchUiEvent {
                it.onFinishBehaviorChanged(VideoFinishBehavior.NEXT_VIDEO)
            }
        } else if (repeatMode == RepeatMode.ONE) {
            // isReplayPending limits this branch to one dispatch per finish, until attach or reset
            // clears it.
            if (isReplayPending.value) return
            isReplayPending set true
            dispatchUiEvent {
                it.onReplayButtonChanged(visible = false, ReplayButtonType.NONE)
            }
        } else {
            // Every other case, a null repeatMode included, shows the replay view.
            finishBehavior set VideoFinishBehavior.REPLAY_VIEW
            dispatchUiEvent {
                it.onFinishBehaviorChanged(VideoFinishBehavior.REPLAY_VIEW)
            }
        }
    }

    open val isTimeShiftActive: Boolean get() {
        // True when time shift is off; otherwise it depends on the player being prepared, and
        // having no player gives false.
        return !isTimeShiftEnabled.get() || player?.isPrepared() ?: false
    }

    companion object {
        private const val KEY_UI_PROPERTIES = "PrismUiContext.SharedProperties"

        @Deprecated("Remove")
        fun clearLegacyState() {
        }

        private fun onPlayerRemoved(player: PrismPlayer) {
        }

        private fun collectUiProperties(
            context: PrismUiContext,
            clazz: Class<*>?,
            list: MutableList<Pair<String, ObservableState<*>>> = mutableListOf()
        ): List<Pair<String, ObservableState<*>>> {
            // Fields that cannot be read are skipped by runCatching. Recursion stops after
            // PrismUiContext or when the superclass is Any, so classes above PrismUiContext are
            // not scanned.
            clazz ?: return list
            clazz.declaredFields.forEach {
                runCatching {
                    it.isAccessible = true
                    val value = it.get(context)
                    if (value is ObservableState<*>) list.add(it.name to value)
                }
            }
            return if (clazz != PrismUiContext::class.java &&
                clazz.superclass != Any::class.java
            ) {
                collectUiProperties(context, clazz.superclass, list)
            } else {
                list
            }
        }

        private fun importProperties(context: PrismUiContext, clazz: Class<*>?, properties: Map<String, Any?>) {
            clazz ?: return
            context.forEachAnnotatedField(clazz) {
                if (properties.containsKey(it.name)) {
                    val newValue = properties[it.name]
                    // Only fields declared with the type ObservableState are updated in place. A
                    // null stored value clears that state's listeners instead of setting it, and
                    // any other field is assigned the value directly.
                    if (it.type == ObservableState::class.java) {
                        (it.get(context) as? ObservableState<Any?>).let { property ->
                            if (newValue == null) property?.clearListeners()
                            else property?.set(newValue)
                        }
                    } else {
                        it.set(context, newValue)
                    }
                }
            }
            if (clazz != PrismUiContext::class.java &&
                clazz.superclass != Any::class.java
            ) {
                importProperties(context, clazz.superclass, properties)
            }
        }

        private fun exportProperties(context: PrismUiContext, clazz: Class<*>?, properties: MutableMap<String, Any?>) {
            clazz ?: return
            context.forEachAnnotatedField(clazz) {
                val value = it.get(context)
                properties[it.name] = if (value is ObservableState<*>) value.get() else value
            }
            if (clazz != PrismUiContext::class.java &&
                clazz.superclass != Any::class.java
            ) {
                exportProperties(context, clazz.superclass, properties)
            }
        }
    }

    private fun forEachAnnotatedField(
        clazz: Class<*>?,
        func: (Field) -> Unit
    ) {
        clazz?.declaredFields?.forEach {
            // Only UiProperty fields are visited, and runCatching wraps both the field access and
            // func, so an error on one field is ignored and the loop moves on.
            if (it.getAnnotation(UiProperty::class.java) != null) {
                runCatching {
                    it.isAccessible = true
                    func(it)
                }
            }
        }
    }
}
