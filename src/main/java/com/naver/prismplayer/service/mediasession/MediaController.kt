/*
 * Connects a PrismPlayer to an Android MediaSessionCompat so that system media controls and media
 * buttons can drive playback and see its state. attachPlayer holds the player weakly, activates
 * the session and registers ComponentListener in two roles: as the session callback, run on the
 * given looper, and as the player's event listener. Incoming commands pass the `actions` bitmask
 * and then run on the main thread, either directly on the player or through playbackActionHandler.
 * Player events and changes to intervals, actions or custom actions rebuild the
 * PlaybackStateCompat, while setMediaInfo merges metadata onto what the session already holds.
 */
package com.naver.prismplayer.service.mediasession

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.utils.findFirst
import java.lang.ref.WeakReference

/**
 * The looper sets the thread that session callbacks arrive on; the constructor's actions value is
 * stored as given, and only later assignments pass through the mask in the setter.
 */
class MediaController @JvmOverloads constructor(
    context: Context,
    private val mediaSession: MediaSessionCompat = MediaSessionCompat(context, TAG),
    looper: Looper = Looper.getMainLooper(),
    actions: Long = MediaController.DEFAULT_ACTIONS
) {
    companion object {
        private const val TAG = "MediaController"
        /**
         * These are the flags tried first on activation; registerMediaSession falls back to
         * transport controls alone if activation throws.
         */
        private const val SESSION_FLAGS =
            MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        /**
         * Every value later assigned to actions is ANDed with this, so bits outside it are
         * dropped.
         */
        const val SUPPORTED_ACTIONS_MASK = 0x2403FFL
        const val DEFAULT_ACTIONS = 847L
        /**
         * The step used by onRewind and onFastForward is 5 s unless the matching property is
         * changed.
         */
        const val DEFAULT_REWIND_INTERVAL_MS = 5000L
        const val DEFAULT_FAST_FORWARD_INTERVAL_MS = 5000L
    }

    /**
     * Controller-side observer that only logs what the session publishes; attachPlayer registers
     * it and detachPlayer unregisters it.
     */
    private class MediaControllerCallback : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            Logger.error("MediaControllerCallback", "onMetadataChanged: state = $metadata")
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            // A null state logs as "null", and any code not listed logs as UNKNOWN_STATE.
            Logger.error(
                "MediaControllerCallback",
                "onPlaybackStateChanged: state = ${state?.let {
                    when (it.state) {
                        PlaybackStateCompat.STATE_NONE -> "STATE_NONE"
                        PlaybackStateCompat.STATE_STOPPED -> "STATE_STOPPED"
                        PlaybackStateCompat.STATE_PAUSED -> "STATE_PAUSED"
                        PlaybackStateCompat.STATE_PLAYING -> "STATE_PLAYING"
                        PlaybackStateCompat.STATE_FAST_FORWARDING -> "STATE_FAST_FORWARDING"
                        PlaybackStateCompat.STATE_REWINDING -> "STATE_REWINDING"
                        PlaybackStateCompat.STATE_BUFFERING -> "STATE_BUFFERING"
                        PlaybackStateCompat.STATE_ERROR -> "STATE_ERROR"
                        else -> "UNKNOWN_STATE"
                    }
                }}"
            )
        }
    }

    /**
     * Session commands come in through the MediaSessionCompat.Callback overrides, and player
     * events go out to the session through the EventListener overrides.
     */
    inner class ComponentListener : MediaSessionCompat.Callback(), EventListener {
        override fun onMediaButtonEvent(mediaButtonEvent: Intent): Boolean {
            // The button is given to mediaButtonHandler only when both a player and a handler
            // exist; otherwise it counts as unhandled.
            val isHandled = if (isMediaButtonHandlingReady()) {
                mediaButtonHandler?.invoke(player, mediaButtonEvent) ?: false
            } else {
                false
            }

            Logger.error(TAG, "onMediaButtonEvent : mediaButtonEvent = $mediaButtonEvent isHandled = $isHandled")

            // When the event is unhandled, the default MediaSessionCompat.Callback handling runs,
            // which can turn the key into one of the transport callbacks below.
            return isHandled || super.onMediaButtonEvent(mediaButtonEvent)
        }

        override fun onPlay() {
            Logger.error(TAG, "onPlay : ")
            // The two dispatches are independent, so with both bits allowed the handler is called
            // twice, first with ACTION_PLAY and then with ACTION_PLAY_PAUSE; the player itself is
            // never told to play here.
            dispatchControlAction(PlaybackStateCompat.ACTION_PLAY) {
                playbackActionHandler?.invoke(it, PlaybackStateCompat.ACTION_PLAY, null)
            }
            dispatchControlAction(PlaybackStateCompat.ACTION_PLAY_PAUSE) {
                playbackActionHandler?.invoke(it, PlaybackStateCompat.ACTION_PLAY_PAUSE, null)
            }
        }

        override fun onPause() {
            Logger.error(TAG, "onPlay : ")
            // As in onPlay, the handler can see ACTION_PAUSE and then ACTION_PLAY_PAUSE.
            dispatchControlAction(PlaybackStateCompat.ACTION_PAUSE) {
                playbackActionHandler?.invoke(it, PlaybackStateCompat.ACTION_PAUSE, null)
            }
            dispatchControlAction(PlaybackStateCompat.ACTION_PLAY_PAUSE) {
                playbackActionHandler?.invoke(it, PlaybackStateCompat.ACTION_PLAY_PAUSE, null)
            }
        }

        override fun onStop() {
            Logger.error(TAG, "onStop : ")
            // Stop, seek, fast forward and rewind act on the player directly, with no call to
            // playbackActionHandler.
            dispatchPlaybackAction(PlaybackStateCompat.ACTION_STOP) {
                it.stop()
            }
        }

        override fun onFastForward() {
            Logger.error(TAG, "onFastForward : ")
            dispatchPlaybackAction(PlaybackStateCompat.ACTION_FAST_FORWARD) {
                // The interval is read when the posted block runs on the main thread, not when the
                // command arrives.
                fastForward(it, fastForwardIntervalMs)
            }
        }

        override fun onRewind() {
            Logger.error(TAG, "onRewind : ")
            dispatchPlaybackAction(PlaybackStateCompat.ACTION_REWIND) {
                rewind(it, rewindIntervalMs)
            }
        }

        override fun onSeekTo(pos: Long) {
            Logger.error(TAG, "onSeekTo : ")
            dispatchPlaybackAction(PlaybackStateCompat.ACTION_SEEK_TO) {
                // The position is passed on unclamped.
                it.seekTo(pos)
            }
        }

        override fun onSetRating(rating: RatingCompat?) {
            // The handler receives only the action code with null extras.
            dispatchControlAction(PlaybackStateCompat.ACTION_SET_RATING) {
                playbackActionHandler?.invoke(it, PlaybackStateCompat.ACTION_SET_RATING, null)
            }
        }

        override fun onSetRating(rating: RatingCompat?, extras: Bundle?) {
            dispatchControlAction(PlaybackStateCompat.ACTION_SET_RATING) {
                playbackActionHandler?.invoke(it, PlaybackStateCompat.ACTION_SET_RATING, null)
            }
        }

        override fun onCustomAction(action: String?, extras: Bundle?) {
            // Without a customActionHandler the custom action is dropped.
            val customActionHandler = customActionHandler ?: return

            // The action string must parse as an Int, so "3" becomes 3, while a null or
            // non-numeric string is ignored.
            action?.toIntOrNull()?.let {
                Schedulers.runOnMainThread {
                    customActionHandler(it, extras)
                }
            }
        }

        override fun onSkipToPrevious() {
            Logger.error(TAG, "onSkipToNext : ")
            dispatchControlAction(PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS) {
                playbackActionHandler?.invoke(it, PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS, null)
            }
        }

        override fun onSkipToNext() {
            Logger.error(TAG, "onSkipToNext : ")
            dispatchControlAction(PlaybackStateCompat.ACTION_SKIP_TO_NEXT) {
                playbackActionHandler?.invoke(it, PlaybackStateCompat.ACTION_SKIP_TO_NEXT, null)
            }
        }

        override fun onSetRepeatMode(repeatMode: Int) {
            dispatchControlAction(PlaybackStateCompat.ACTION_SET_REPEAT_MODE) {
                playbackActionHandler?.invoke(it, PlaybackStateCompat.ACTION_SET_REPEAT_MODE, null)
            }
        }

        override fun onStateChanged(state: PrismPlayer.State) {
            Logger.error(TAG, "onStateChanged : state = $state")
            // Posted to the main thread, where updatePlaybackState reads the player.
            Schedulers.runOnMainThread {
                updatePlaybackState()
            }
        }

        override fun onTimelineChanged(ad: Boolean) {
            Logger.error(TAG, "onTimelineChanged : ad = $ad")
            // Switching between ad and content changes isPlayingAd, which computePlaybackActions
            // uses to allow or withhold seeking.
            Schedulers.runOnMainThread {
                updatePlaybackState()
            }
        }
    }

    var rewindIntervalMs = DEFAULT_REWIND_INTERVAL_MS
        set(value) {
            val changed = field != value
            field = value
            if (changed) {
                updatePlaybackState()
            }
        }

    var fastForwardIntervalMs = DEFAULT_FAST_FORWARD_INTERVAL_MS
        set(value) {
            val changed = field != value
            field = value
            if (changed) {
                updatePlaybackState()
            }
        }

    /**
     * A single instance lets attachPlayer and detachPlayer remove exactly the listener that was
     * added.
     */
    private val componentListener = ComponentListener()

    /**
     * Once the reference is cleared or collected, player reads null, dispatches do nothing and the
     * next update publishes STATE_NONE.
     */
    private var playerRef = WeakReference<PrismPlayer>(null)

    /**
     * Gets the player, which may be null, and the raw button intent; returning true skips the
     * default handling.
     */
    var mediaButtonHandler: ((PrismPlayer?, Intent) -> Boolean)? = null

    /**
     * Gets the player, the PlaybackStateCompat action code and extras, which are null in every
     * call here.
     */
    var playbackActionHandler: ((PrismPlayer, Long, Bundle?) -> Boolean)? = null

    /**
     * Gets the custom action id parsed from its string, and its extras.
     */
    var customActionHandler: ((Int, Bundle?) -> Boolean)? = null

    var actions = actions
        set(value) {
            val supportedActions = value and SUPPORTED_ACTIONS_MASK
            if (field != supportedActions) {
                field = supportedActions
                updatePlaybackState()
            }
        }

    /**
     * Added again to every state that updatePlaybackState builds.
     */
    private var customActions: List<PlaybackStateCompat.CustomAction> = emptyList()
        private set

    val player: PrismPlayer?
        get() = playerRef.get()

    /**
     * Session callbacks are delivered on this handler's looper.
     */
    private val handler: Handler = Handler(looper)

    /**
     * A controller for this object's own session, used only to register the logging callback.
     */
    private val mediaController = MediaControllerCompat(context, mediaSession)

    private val mediaControllerCallback = MediaControllerCallback()

    val sessionToken: MediaSessionCompat.Token
        get() = mediaSession.sessionToken

    private fun isMediaButtonHandlingReady(): Boolean {
        return player != null &&
                mediaButtonHandler != null
    }

    /**
     * Only the action bit is checked before posting, and the player is read on the main thread, so
     * a missing player makes the block a no-op.
     */
    private fun dispatchControlAction(action: Long, function: (PrismPlayer) -> Unit) {
        if (actions and action != 0L) {
            Schedulers.runOnMainThread {
                player?.let(function)
            }
        }
    }

    private fun dispatchPlaybackAction(action: Long, function: (PrismPlayer) -> Unit) {
        // The player is checked before posting and read again inside, since the weak reference can
        // clear in between.
        if (player != null && (actions and action != 0L)) {
            Schedulers.runOnMainThread {
                player?.let(function)
            }
        }
    }

    private fun registerMediaSession() {
        mediaSession.setFlags(SESSION_FLAGS)
        mediaSession.setCallback(componentListener, handler)
        // If activation throws, the session is deactivated, the media-button flag is dropped and
        // activation is tried again; a second failure propagates to the caller.
        runCatching {
            mediaSession.isActive = true
        }.onFailure {
            // Retry without media button handling if activation fails
            mediaSession.isActive = false
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS)
            mediaSession.isActive = true
        }
    }

    private fun updateMediaMetadata(info: MediaInfo?) {
        // Building on the current metadata keeps fields that are not set below, so with null info
        // the previous title and artwork stay.
        val mediaMetadata = mediaSession.controller.metadata
        val metadataBuilder = if (mediaMetadata == null) {
            MediaMetadataCompat.Builder()
        } else {
            MediaMetadataCompat.Builder(mediaMetadata)
        }

        // With no player nothing is added and the existing metadata is republished.
        player?.let {
            info?.let { mediaInfo ->
                val tags = mediaInfo.tags
                mediaInfo.title.let { title ->
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title, tags)
                    // The same artwork fills three image keys, and the artist fills four text
                    // keys.
                    metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ART, mediaInfo.artwork, tags)
                    metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, mediaInfo.artwork, tags)
                    metadataBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON, mediaInfo.artwork, tags)
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mediaInfo.artist, tags)
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR, mediaInfo.artist, tags)
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM, mediaInfo.album, tags)
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, mediaInfo.artist, tags)
                    metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, mediaInfo.title, tags)
                }
            }

            // Written on every update with a player, as 1 during an ad and 0 otherwise.
            metadataBuilder.putLong(
                MediaMetadataCompat.METADATA_KEY_ADVERTISEMENT,
                if (it.isPlayingAd()) 1L else 0L
            )
            // The duration is written only for seekable content; during an ad the duration copied
            // from earlier metadata is left as it was.
            if (!it.isPlayingAd() && (it.media?.isSeekable == true)) {
                metadataBuilder.putLong(
                    MediaMetadataCompat.METADATA_KEY_DURATION,
                    it.duration
                )
            }
        }

        mediaSession.setMetadata(metadataBuilder.build())
    }

    private fun updatePlaybackState() {
        // A fresh builder each time, so custom actions must be added again on every call.
        val playbackStateBuilder = PlaybackStateCompat.Builder()
        // The weak reference is read once so the whole state comes from one player.
        val player = player
        if (player == null) {
            // With no player the state is STATE_NONE at position 0 with speed 0.
            playbackStateBuilder.setState(
                PlaybackStateCompat.STATE_NONE,
                0L,
                0f,
                SystemClock.elapsedRealtime()
            )
            mediaSession.setPlaybackState(playbackStateBuilder.build())
            return
        }

        // States not listed, such as any that are neither buffering, playing, paused nor error,
        // are published as STATE_NONE.
        val playbackState = when (player.state) {
            PrismPlayer.State.BUFFERING,
            PrismPlayer.State.INITIAL_BUFFERING -> {
                PlaybackStateCompat.STATE_BUFFERING
            }
            PrismPlayer.State.PLAYING -> {
                PlaybackStateCompat.STATE_PLAYING
            }
            PrismPlayer.State.ERROR -> {
                PlaybackStateCompat.STATE_ERROR
            }
            PrismPlayer.State.PAUSED -> {
                PlaybackStateCompat.STATE_PAUSED
            }
            else -> {
                PlaybackStateCompat.STATE_NONE
            }
        }

        val playbackActions = computePlaybackActions(player)

        if (customActions.isNotEmpty()) {
            for (customAction in customActions) {
                playbackStateBuilder.addCustomAction(customAction)
            }
        }

        // The position, speed and elapsedRealtime timestamp let clients extrapolate the position
        // between updates.
        playbackStateBuilder
            .setActions(playbackActions)
            .setBufferedPosition(player.bufferedPosition)
            .setState(
                playbackState,
                player.currentPosition,
                player.speed,
                SystemClock.elapsedRealtime()
            )

        mediaSession.setPlaybackState(playbackStateBuilder.build())
    }

    /** Seeks [intervalMs] forward, to the duration at most where it is known. */
    private fun fastForward(player: PrismPlayer, intervalMs: Long) {
        // A non-positive interval does nothing. With position 58000, interval 5000 and duration
        // 60000 the seek goes to 60000; a duration of 0 or less is treated as unknown and not
        // clamped.
        if (intervalMs <= 0) return
        val duration = player.duration
        var position = player.currentPosition + intervalMs
        if (duration > 0) {
            position = minOf(position, duration)
        }
        player.seekTo(position)
    }

    /** Seeks [intervalMs] back, to the start at most. */
    private fun rewind(player: PrismPlayer, intervalMs: Long) {
        // With position 3000 and interval 5000 the seek goes to 0.
        if (intervalMs <= 0) return
        player.seekTo(maxOf(player.currentPosition - intervalMs, 0L))
    }

    private fun computePlaybackActions(player: PrismPlayer): Long {
        var canSeek = false
        var canFastForward = false
        var canRewind = false

        // During an ad, or when content is not playing, seeking, rewind and fast forward stay off.
        if (!player.isPlayingAd() && player.isPlayingContent) {
            // Seeking is not offered for live DASH low-latency streams
            val isDashLowLatency = player.liveLatencyMode == LiveLatencyMode.LOW_LATENCY &&
                    player.media?.mediaStreamSets
                        ?.findFirst { it.isLowLatency }
                        ?.protocol == MediaStreamProtocol.DASH &&
                    player.media?.isLive == true

            // Seekable media counts as seekable unless it is live, in low-latency mode and its
            // first low-latency stream set is DASH.
            canSeek = player.media?.isSeekable == true && !isDashLowLatency

            canRewind = canSeek && (rewindIntervalMs > 0)
            canFastForward = canSeek && (fastForwardIntervalMs > 0)
        }

        // Rewind and fast forward begin set and are then kept or cleared by the checks below.
        var actions =
            PlaybackStateCompat.ACTION_STOP or
                    PlaybackStateCompat.ACTION_PAUSE or
                    PlaybackStateCompat.ACTION_PLAY or
                    PlaybackStateCompat.ACTION_REWIND or
                    PlaybackStateCompat.ACTION_FAST_FORWARD or
                    PlaybackStateCompat.ACTION_PLAY_PAUSE

        if (canSeek) {
            actions = actions or PlaybackStateCompat.ACTION_SEEK_TO
        }

        // Example: with seekable content and rewindIntervalMs 0, canRewind is false, so
        // ACTION_REWIND is cleared while ACTION_SEEK_TO stays.
        actions = if (canRewind) {
            actions or PlaybackStateCompat.ACTION_REWIND
        } else {
            actions and PlaybackStateCompat.ACTION_REWIND.inv()
        }

        actions = if (canFastForward) {
            actions or PlaybackStateCompat.ACTION_FAST_FORWARD
        } else {
            actions and PlaybackStateCompat.ACTION_FAST_FORWARD.inv()
        }

        // Skip previous and next are always offered here, subject only to the final mask.
        actions = actions or
                (PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or PlaybackStateCompat.ACTION_SKIP_TO_NEXT)

        // Gives the intersection with the allowed actions, so ACTION_STOP is dropped when it is
        // cleared there, even though it is in the base set.
        return actions and this.actions
    }

    private fun releaseMediaSession() {
        // The session is deactivated and its callback cleared before it is released.
        mediaSession.isActive = false
        mediaSession.setCallback(null)
        mediaSession.release()
    }

    fun setMediaInfo(info: MediaInfo?) {
        updateMediaMetadata(info)
    }

    fun attachPlayer(player: PrismPlayer) {
        // The previous player's listener is removed first, so only one player at a time feeds this
        // session.
        this.player?.removeEventListener(componentListener)
        playerRef.clear()
        playerRef = WeakReference(player)

        // The session is activated and its callback set again on every attach.
        registerMediaSession()
        player.addEventListener(componentListener)

        mediaController.registerCallback(mediaControllerCallback)

        // Publishes the new player's state at once instead of waiting for its next event.
        updatePlaybackState()
    }

    fun detachPlayer() {
        // Listeners are removed before the session is released and the reference cleared.
        player?.removeEventListener(componentListener)
        mediaController.unregisterCallback(mediaControllerCallback)
        releaseMediaSession()
        playerRef.clear()
    }

    fun setCustomActions(actions: List<PlaybackStateCompat.CustomAction>) {
        // The list is copied, so later changes to the caller's list do not alter the published
        // actions.
        customActions = actions.toList()
        updatePlaybackState()
    }
}
