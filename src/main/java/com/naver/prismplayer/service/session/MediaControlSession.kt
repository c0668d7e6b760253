/*
 * Connects whichever player holds PlayerFocus to an Android media session and a foreground
 * notification, and turns commands from several sources into integer action types handled by a
 * subclass. Setup runs when isInitialized calls initSession and then registerControlReceiver.
 * After that, a focus observer attaches or drops the player, and player events refresh the
 * playback state and rebuild the notification through buildControlInfo. Transport controls, media
 * buttons, notification broadcasts and service messages all end in onHandleAction. onRelease
 * undoes the setup and releases the media session last.
 */
package com.naver.prismplayer.service.session

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.annotation.MainThread
import androidx.core.app.NotificationManagerCompat
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.service.PlaybackService
import com.naver.prismplayer.service.actionToString
import com.naver.prismplayer.service.mediasession.MediaController
import com.naver.prismplayer.service.mediasession.MediaInfo
import com.naver.prismplayer.service.mediasession.MediaSessionHelper
import com.naver.prismplayer.utils.registerReceiverCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables

abstract class MediaControlSession @JvmOverloads constructor(
    service: PlaybackService,
    sessionId: Int,
    tag: String = TAG
) : PlaybackService.Session(service, sessionId), EventListener {
    /**
     * Although lazy, this is created during construction, because the sessionHelper initializer
     * below reads its session token.
     */
    protected val mediaSession: MediaSessionCompat by lazy { MediaSessionCompat(service, tag) }

    open val sessionHelper: MediaSessionHelper =
        MediaSessionHelper(service, mediaSession.sessionToken, true)
    private var controller: MediaController? = null

    /**
     * The setter moves this session's event listener from the old player to the new one and
     * retargets the controller. The equality check stops a repeated assignment from registering
     * the listener twice. Before initSession the controller is null, so only the listener moves.
     */
    protected var player: PrismPlayer? = null
        set(value) {
            if (field != value) {
                field?.removeEventListener(this)
                value?.addEventListener(this)
                if (value != null) {
                    controller?.attachPlayer(value)
                } else {
                    controller?.detachPlayer()
                }
                field = value
            }
        }
    protected var focus: PlayerFocus? = null

    /**
     * Holds the types of the actions in the latest control info, which onHandleMediaButton reads
     * to choose between the toggle and separate play and pause.
     */
    private var actionIds: List<Int> = emptyList()
    /**
     * Holds the last custom actions sent to the controller, so an unchanged list is not sent
     * again.
     */
    private var sessionActions: List<PlaybackService.Session.SessionAction> = emptyList()

    // Session action type (1 play, 2 pause, 3 play/pause, 4 previous, 5 next,
    // 6 fast forward, 7 rewind, 8 seek) to its PlaybackStateCompat action.
    open val actionMap: Map<Int, Long> = mapOf(
        1 to PlaybackStateCompat.ACTION_PLAY,
        2 to PlaybackStateCompat.ACTION_PAUSE,
        3 to PlaybackStateCompat.ACTION_PLAY_PAUSE,
        5 to PlaybackStateCompat.ACTION_SKIP_TO_NEXT,
        4 to PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS,
        6 to PlaybackStateCompat.ACTION_FAST_FORWARD,
        7 to PlaybackStateCompat.ACTION_REWIND,
        8 to PlaybackStateCompat.ACTION_SEEK_TO
    )

    /**
     * This is recomputed on every read, so an overridden actionMap is respected. For example,
     * ACTION_SKIP_TO_NEXT maps back to 5.
     */
    private val invertedActionMap: Map<Long, Int>
        get() = actionMap.entries.associateBy({ it.value }) { it.key }

    private val disposables = CompositeDisposable()

    private val focusListener = object : PlayerFocus.FocusObserver {
        override fun onPriorityChanged(oldPriority: Int, newPriority: Int) {
            super.onPriorityChanged(oldPriority, newPriority)
            // On a real priority change, the player of the current focus is attached. With no
            // focus at all, the session detaches. A focus without a player changes nothing.
            if (oldPriority != newPriority) {
                if (PlayerFocus.current != null) {
                    PlayerFocus.current?.player?.let { player ->
                        attachPlayer(player, oldPriority, newPriority)
                    }
                } else {
                    detachFocus()
                }
            }
        }
    }

    protected abstract fun buildControlInfo(): MediaControlInfo?
    protected abstract fun onHandleAction(actionType: Int, extras: Bundle?): Boolean

    protected open fun toCustomAction(action: PlaybackService.Session.SessionAction): PlaybackStateCompat.CustomAction? {
        return PlaybackStateCompat.CustomAction.Builder(
            action.type.toString(),
            action.title,
            action.iconRes
        ).build()
    }

    /**
     * Example: ACTION_PAUSE maps back to type 2 and goes to onHandleAction(2). Bits missing from
     * the map return false without dispatching.
     */
    open fun onHandleControlAction(
        player: PrismPlayer?,
        controlAction: Long,
        extras: Bundle?
    ): Boolean {
        invertedActionMap[controlAction]?.let { actionType ->
            return onHandleAction(actionType, extras)
        }
        return false
    }

    open fun onHandleMediaButton(player: PrismPlayer?, intent: Intent): Boolean {
        val keyEvent = intent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT) ?: return false
        val action = keyEvent.action
        val keyCode = keyEvent.keyCode
        Logger.error(TAG, "onHandleMediaButton : keycode = $keyCode action = $action")
        // Only key-down events are acted on, so one press does not fire twice for its down and up
        // events.
        if (action != KeyEvent.ACTION_DOWN) {
            return false
        }
        // Play and pause keys map to the play/pause toggle when the notification offers it; 999 means no action
        val actionType = when (keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> 3
            KeyEvent.KEYCODE_MEDIA_NEXT -> 5
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> 4
            KeyEvent.KEYCODE_MEDIA_REWIND -> 7
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> 6
            // Example: if the built actions include type 3, the PLAY key sends 3; otherwise it
            // sends 1.
            KeyEvent.KEYCODE_MEDIA_PLAY -> if (actionIds.contains(3)) 3 else 1
            KeyEvent.KEYCODE_MEDIA_PAUSE -> if (actionIds.contains(3)) 3 else 2
            else -> 999
        }
        return onHandleAction(actionType, null)
    }

    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // A broadcast without the extra defaults to 999 and is ignored.
            val actionType = intent.getIntExtra("__ACTION_TYPE__", 999)
            Logger.info(TAG, "Action Broadcast: ${intent.action} type=${actionToString(actionType)}")
            if (actionType != 999) {
                onHandleAction(actionType, null)
            }
        }
    }

    protected fun initSession() {
        // Releasing first means a repeated call leaves no old controller or focus observer behind.
        // The PendingIntent stays null when the package has no launch intent.
        releaseSession()
        val sessionIntent = service.packageManager?.getLaunchIntentForPackage(service.packageName)
        val pi = sessionIntent?.let {
            PendingIntent.getActivity(
                service,
                0,
                sessionIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }
        mediaSession.setSessionActivity(pi)
        controller = MediaController(service, mediaSession).apply {
            playbackActionHandler = ::onHandleControlAction
            customActionHandler = ::onHandleAction
            mediaButtonHandler = ::onHandleMediaButton
        }
        // Adopts a player that already has focus. Otherwise the focus observer registered next
        // attaches one later.
        PlayerFocus.current?.player?.let {
            player = it
            focus = PlayerFocus.current
        }
        PlayerFocus.addObserver(focusListener)
    }

    open fun updatePlaybackState() {
        player?.let {
            when (it.state) {
                // Buffering counts as playing. Without a player, the session state is left
                // unchanged.
                PrismPlayer.State.PLAYING,
                PrismPlayer.State.BUFFERING -> sessionHelper.setPlaying()
                else -> sessionHelper.setPaused()
            }
        }
    }

    @JvmOverloads
    protected fun invalidateControlInfo(reason: String = "") {
        Logger.error(TAG, "invalidateNotification: `$reason`")
        // If the subclass returns null, nothing is updated.
        val info = buildControlInfo() ?: return

        actionIds = info.actions.map { it.type }
        applyControlInfo(info)

        // A changed notification id cancels the old notification and restarts the foreground with
        // the new id. The same id just re-posts the notification.
        if (notificationId != info.notificationId) {
            notificationId?.let { cancelNotification(it) }
            stopForeground2(false)
            startForeground2(info.notificationId, info.notification)
        } else {
            postNotification(info.notification)
        }
    }

    /**
     * The priorities are not used here; they are passed so overrides can use them.
     */
    open fun attachPlayer(player: PrismPlayer, oldPriority: Int, newPriority: Int) {
        this.player = player
        focus = PlayerFocus.current
        updatePlaybackState()
        invalidateControlInfo("Attaching Player")
    }

    open fun detachFocus() {
        player = null
        focus = null
        // Clearing the disposables unregisters the broadcast receiver added in
        // registerControlReceiver.
        disposables.clear()
        if (isForeground) {
            stopSession()
        }
    }

    protected fun releaseSession() {
        controller?.mediaButtonHandler = null
        // This runs before the controller is cleared, so the setter can still call detachPlayer on
        // it. Resetting sessionActions makes the next applyControlInfo resend the custom actions.
        player = null
        controller = null
        sessionActions = emptyList()
        sessionHelper.setPaused()
        PlayerFocus.removeObserver(focusListener)
        disposables.clear()
    }

    protected fun registerControlReceiver() {
        // With null info, this returns before the foreground starts. With an empty action list, no
        // receiver is registered, but the foreground still starts.
        val info = buildControlInfo() ?: return
        if (info.actions.isNotEmpty()) {
            actionIds = info.actions.map { it.type }
            applyControlInfo(info)
            appContext.registerReceiverCompat(
                actionReceiver,
                IntentFilter().apply {
                    info.actions.forEach {
                        // The receiver only hears broadcasts whose action equals this string,
                        // built from the action's class name and title.
                        addAction("ACTION_${it.javaClass.canonicalName}.${it.title}")
                    }
                }
            )

            // The unregistration is queued so that disposables.clear() in detachFocus or
            // releaseSession undoes the registration.
            disposables.add(Disposables.fromAction {
                appContext.unregisterReceiver(actionReceiver)
            })
        }
        startForeground2(info.notificationId, info.notification)
    }

    private fun applyControlInfo(info: MediaControlInfo) {
        // Without a controller, that is before initSession or after releaseSession, nothing is
        // applied.
        val controller = controller ?: return
        controller.actions = info.actions.toPlaybackStateAction()
        controller.setMediaInfo(info.metaData)
        val actions = info.actions.filter { it.isValidAction() && it.isEnabled }
        if (sessionActions != actions) {
            sessionActions = actions
            // Custom actions that convert to null are dropped.
            controller.setCustomActions(actions.mapNotNull { it.run { toCustomAction(it) } })
        }
    }

    // Only action type 0 and types from 1000 on are shown as custom actions
    private fun PlaybackService.Session.SessionAction.isValidAction(): Boolean {
        return type == 0 || type >= 1000
    }

    protected fun List<PlaybackService.Session.SessionAction>.toPlaybackStateAction(): Long {
        // Example: if types 2 and 5 are enabled, the result is ACTION_PAUSE or
        // ACTION_SKIP_TO_NEXT. Disabled actions and types missing from actionMap add nothing.
        return asSequence().filter { it.isEnabled }.fold(0L) { acc, action ->
            acc or (actionMap[action.type] ?: 0L)
        }
    }

    protected fun postNotification(notification: Notification) {
        // Nothing is posted until the session has a notification id. Any exception from notify is
        // caught and discarded.
        notificationId?.run {
            kotlin.runCatching {
                NotificationManagerCompat.from(appContext).notify(this, notification)
            }
        }
    }

    @JvmOverloads
    protected fun cancelNotification(id: Int? = notificationId) {
        id?.run {
            kotlin.runCatching {
                NotificationManagerCompat.from(appContext).cancel(this)
            }
        }
    }

    override fun isInitialized(): Boolean {
        // This performs the whole setup and reports success unconditionally.
        initSession()
        registerControlReceiver()
        return true
    }

    @MainThread
    override fun onMessage(messageId: Int, extras: Bundle?) {
        when (messageId) {
            // A Bundle without the key gives 0, which is forwarded like any type other than 999.
            CUSTOM_ACTION_ID -> extras?.getInt(EXTRA_ACTION_KEY)?.let {
                if (it != 999) {
                    onHandleAction(it, null)
                }
            }
        }
    }

    override fun onRelease(delayMs: Long, extras: Bundle?) {
        // The session state is cleared and the notification removed before the media session
        // itself is released. delayMs and extras are not used.
        releaseSession()
        cancelNotification()
        stopForeground2()
        mediaSession.release()
    }

    override fun onProgress(positionMs: Long, durationMs: Long, bufferedMs: Long) {
        player?.let {
            // Only time-machine media rebuild the notification on each progress tick.
            if (it.media?.mediaMeta?.isTimeMachine == true) {
                invalidateControlInfo("Progress")
            }
        }
    }

    override fun onStateChanged(state: PrismPlayer.State) {
        updatePlaybackState()
        invalidateControlInfo("timeline changed")
    }

    override fun onTimelineChanged(changed: Boolean) {
        updatePlaybackState()
        invalidateControlInfo("timeline changed")
    }

    companion object {
        private const val TAG = "MediaControlSession"
        const val CUSTOM_ACTION_ID = 19
        const val EXTRA_ACTION_KEY = "com.naver.prismplayer.service.session.MediaControlSession.ExtraActionKey"
    }

    /**
     * The data returned by buildControlInfo: which notification to show under which id, the
     * actions offered, and the media metadata.
     */
    data class MediaControlInfo(
        val notificationId: Int,
        val notification: Notification,
        val actions: List<PlaybackService.Session.SessionAction>,
        val metaData: MediaInfo?
    )
}
