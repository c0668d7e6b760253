/*
 * Runs a player focus session inside a floating picture-in-picture window. The player view and the
 * window are built lazily, and the window takes its entrance frame from the constructor bundle.
 * Gaining focus shows the window, registers this session for player and UI events, and attaches
 * the view; losing focus reverses these steps. While a listener is attached, the overlay
 * permission is checked every second, and the session stops once it is gone. Lifecycle changes
 * either show or hide the window, or switch to a foreground notification; release can animate back
 * to an entrance frame first.
 */
package com.naver.prismplayer.ui.pip

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.View
import androidx.annotation.CallSuper
import androidx.core.app.NotificationCompat
import com.naver.prismplayer.Lifecycle
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.service.PlaybackService
import com.naver.prismplayer.service.PlayerFocusSession
import com.naver.prismplayer.ui.NextVideo
import com.naver.prismplayer.ui.PrismPlayerView
import com.naver.prismplayer.ui.listener.NextButtonType
import com.naver.prismplayer.ui.listener.ReplayButtonType
import com.naver.prismplayer.ui.listener.UiEventListener
import com.naver.prismplayer.utils.findDescendantMatching
import com.naver.prismplayer.ui.subscribe
import com.naver.prismplayer.video.VideoView

/**
 * Subclasses supply the player view and may override the window, the ratio logic and the
 * notification.
 */
abstract class PipSession(
    service: PlaybackService,
    sessionId: Int,
    foregroundId: Int,
    bundle: Bundle?
) : PlayerFocusSession(service, sessionId, foregroundId), EventListener, UiEventListener {
    /**
     * About 1.78, the last fallback of calculateRatio.
     */
    protected open val defaultRatio = 16f / 9;
    /**
     * Copied to the view's nextVideoMeta when the view is created and after each item switch.
     */
    open val nextVideo: NextVideo? = null
    abstract fun createPlayerView(): PrismPlayerView


    /**
     * The first access creates the view, and the subscription paints its background black whenever
     * the video resolution emits.
     */
    private val playerView: PrismPlayerView by lazy {
        createPlayerView().also { view ->
            view.uiContext.videoResolution.subscribe {
                view.setBackgroundColor(view.context.resources.getColor(android.R.color.black));
            }
            view.nextVideoMeta = nextVideo
        }
    }

    /**
     * The first access also builds playerView, because createPipWindow passes it in. The entrance
     * frame is null when the constructor bundle lacks one, and dismissing the window stops the
     * session.
     */
    protected val pipWindow: PipWindow by lazy {
        createPipWindow().also {
            it.entranceFrame = bundle?.getParcelable(EXTRA_ENTRANCE)
            it.onDismissed = {
                stopSession()
            }
        }
    }

    /**
     * When non-null, going to the background starts the foreground with first as the id and second
     * as the notification, instead of hiding the window.
     */
    protected open val customNotification: android.util.Pair<Int, Notification>? get() = null

    /**
     * Backs isForegroundRequired and is always true here.
     */
    private val pipEnabled = true;

    /**
     * Divides the two selected track indices when both are positive; otherwise it uses the media's
     * display ratio, e.g. (4, 3) gives 1.33; otherwise it uses defaultRatio.
     */
    protected open fun calculateRatio(player: PrismPlayer): Float {
        val width = player.getSelectedAudioTrackIndex() ?: 0
        val height = player.getSelectedVideoTrackIndex() ?: 0
        return if (width > 0 && height > 0) {
            width.toFloat() / height
        } else {
            val mediaAspectRatio = player.media?.displayAspectRatio
            if (mediaAspectRatio != null && mediaAspectRatio.first > 0 && mediaAspectRatio.second > 0) {
                mediaAspectRatio.first.toFloat() / mediaAspectRatio.second
            } else {
                defaultRatio
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that first touches this property.
     */
    private val handler: Handler by lazy { Handler() }

    /**
     * Defaults to 1000 ms, and each call queues one delayed run of overlayCheckTask.
     */
    private fun checkPermission(delay: Long = 1_000) {
        handler.postDelayed(overlayCheckTask, delay)
    }

    private fun hasOverlayPermission(): Boolean {
        // The window draws over other apps, so it depends on this system grant.
        return Settings.canDrawOverlays(service)
    }

    private fun emptyHook() {

    }

    // Re-checks the overlay permission periodically while a player is attached.
    private val overlayCheckTask = Runnable {
        // The check reschedules itself only while a player is set, so the loop ends once the
        // player is cleared.
        if (!hasOverlayPermission()) {
            Logger.warn(TAG, "Overlay Not Permitted!")
            stopSession()
        } else if (player != null) {
            checkPermission()
        }
    }

    /**
     * Creates the channel on each call, with the id doubling as its name; the title and text are
     * set only when an icon is given.
     */
    @JvmOverloads
    protected fun createSimpleNotification(
        channelId: String,
        icon: Int? = null,
        title: String? = null,
        text: String? = null
    ): Notification {
        val notificationChannel = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_LOW)
        val notificationManager =
            service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)

        val builder = NotificationCompat.Builder(service, channelId)
        if (icon != null) {
            builder.setSmallIcon(icon)
            builder.setContentTitle(title)
            builder.setContentText(text)
        }
        return builder
            .build()
    }

    /**
     * Built with the application context rather than an activity context.
     */
    protected open fun createPipWindow(): PipWindow {
        return PipWindow(service.applicationContext, playerView)
    }

    override fun isInitialized(): Boolean {
        Logger.error(TAG, "initialize")
        // Without the overlay permission the session reports that it is not initialized, whatever
        // the superclass says.
        return hasOverlayPermission() && super.isInitialized()
    }

    override fun attachListener(player: PrismPlayer) {
        super.attachListener(player)
        // Starts the repeating permission check tied to this player.
        checkPermission()
    }

    override fun detachListener(player: PrismPlayer) {
        super.detachListener(player)
        // Drops any pending check, so a detached player cannot trigger stopSession.
        handler.removeCallbacks(overlayCheckTask)
    }

    override fun onLifecycle(lifecycle: Lifecycle) {
        if (lifecycle.isInForeground) {
            // Returning while already in the foreground only leaves it; otherwise the window is
            // shown again and the player gets the onForeground event.
            if (isForeground) {
                stopForeground2()
            } else {
                pipWindow.show()
                player?.onForeground()
            }
        } else if (lifecycle.isInBackground) {
            val notification = customNotification
            if (notification != null) {
                startForeground2(notification.first, notification.second)
            } else {
                player?.videoTrack
                pipWindow.hide(false)
            }
        } else if (lifecycle.isDestroyed) {
            // A destroyed lifecycle ends the session unless it is running in the foreground.
            if (!isForeground) {
                stopSession()
            }
        }
    }

    /**
     * The replay, next and seeking callbacks ignore their arguments. Each one loads the secondary,
     * tertiary or primary item respectively, plays it and refreshes nextVideoMeta, and does
     * nothing when that item is null.
     */
    override fun onReplayButtonChanged(visible: Boolean, replayButtonType: ReplayButtonType) {
        secondaryItem?.let {
            player?.setMediaLoader(it)
            player?.play()
            playerView.nextVideoMeta = nextVideo
        }
    }

    override fun onNextButtonChanged(visible: Boolean, nextButtonType: NextButtonType) {
        tertiaryItem?.let {
            player?.setMediaLoader(it)
            player?.play()
            playerView.nextVideoMeta = nextVideo
        }
    }

    override fun onSeekingChanged(seeking: Boolean) {
        primaryItem?.let {
            player?.setMediaLoader(it)
            player?.play()
            playerView.nextVideoMeta = nextVideo
        }
    }

    override fun onConfigurationChanged2(newConfiguration: Configuration?) {
        pipWindow.onConfigurationChanged(newConfiguration)
    }

    override fun onVideoSizeChanged(width: Int, height: Int, rotationDegrees: Int, pixelWidthHeightRatio: Float) {
        // For example, 1280 by 720 gives 1.78.
        pipWindow.aspectRatio = (width.toFloat() / height)
    }

    override fun onRenderedFirstFrame() {
        player?.let {
            // Uses 1 when the video index is 0, so there is no division by it; indices 2 and 1
            // give 2.0.
            if (it.getSelectedAudioTrackIndex() != null && it.getSelectedVideoTrackIndex() != null) {
                pipWindow.aspectRatio = (
                    if (it.getSelectedVideoTrackIndex()!! == 0) 1f
                    else it.getSelectedAudioTrackIndex()!!.toFloat() / it.getSelectedVideoTrackIndex()!!
                )
            }
        }
    }

    override fun onRelease(id: Long, bundle: Bundle?) {
        // This entrance frame comes from the release bundle, not the constructor bundle.
        val entranceFrame: Rect? = bundle?.getParcelable(EXTRA_ENTRANCE)
        if (bundle != null && entranceFrame != null) {
            pipWindow.isResizing = true
            pipWindow.isExiting = true
            // Animate back to the entrance frame before releasing.
            pipWindow.requestLayout(
                entranceFrame,
                pipWindow.moveDuration,
                false
            ) {
                pipWindow.isResizing = false
                pipWindow.isExiting = false
                // Running the superclass release in the animation callback delays release until
                // the window has reached the entrance frame.
                super.onRelease(id, bundle)
            }
        } else {
            super.onRelease(id, bundle)
        }
    }

    override fun onPlayStarted() {
        // Skips the call when the window is already visible. Each dimension falls back from a
        // track index to the media ratio to 16 or 9, so with nothing known the window shows at 16
        // by 9.
        if(!pipWindow.isShowing) {
            Logger.error(TAG, "onPlayStarted : show")
            player?.let { player ->
                val mediaAspectRatio = player.media?.displayAspectRatio
                val width = player.getSelectedAudioTrackIndex() ?: mediaAspectRatio?.first ?: 16
                val height = player.getSelectedVideoTrackIndex() ?: mediaAspectRatio?.second ?: 9
                pipWindow.show(width, height)
            }
        }
    }

    /**
     * Overrides must call super. On focus the window is shown before the listeners are registered
     * and the view is attached; on loss it is dismissed first.
     */
    @CallSuper
    override fun onFocusChanged(hasFocus: Boolean, player: PrismPlayer) {
        Logger.error(TAG, "onPlayerFocusChanged: hasFocus = $hasFocus state = ${player.state}")
        if (hasFocus) {
            pipWindow.show(calculateRatio(player))
            player.addEventListener(this)
            playerView.addUiListener(this)
            playerView.attachPlayer(player)
        } else {
            pipWindow.dismiss()
            player.removeEventListener(this)
            playerView.removeUiListener(this)
            playerView.detachPlayer()
        }
    }

    override val isForegroundRequired: Boolean
        get() = pipEnabled;

    companion object {
        private const val TAG = "PipSession"
        private const val EXTRA_ENTRANCE = "extra_entrance"

        @JvmStatic
        fun Bundle.setEntranceRect(rect: Rect?): Bundle {
            // A null rect leaves the bundle untouched, and the same bundle is returned for
            // chaining.
            rect ?: return this
            putParcelable(
                EXTRA_ENTRANCE,
                rect
            )
            return this
        }

        @JvmStatic
        fun Bundle.setEntranceRect(view: View?): Bundle {
            view ?: return this
            // Measures the first descendant VideoView, falling back to the view itself. The rect
            // is in window coordinates: a location of (0, 200) and a size of 1080 by 608 give
            // Rect(0, 200, 1080, 808).
            val videoView = view.findDescendantMatching { it is VideoView } ?: view

            val location = IntArray(2)
            videoView.getLocationInWindow(location)
            val x = location[0]
            val y = location[1]
            putParcelable(
                EXTRA_ENTRANCE,
                Rect(x, y, x + videoView.width, y + videoView.height)
            )
            return this
        }

    }
}

/**
 * Tells the player's listeners that its picture-in-picture window is back in the foreground.
 */
private fun PrismPlayer.onForeground() {
    sendPrivateEvent("onForeground")
}
