/*
 * Runs the operating system's picture-in-picture window for the viewer. It checks the PiP system
 * feature and the app-op permission, then enters PiP using a source rect from a target view and an
 * aspect ratio taken from the current video. It rebuilds the window's remote actions whenever the
 * attached player, its state or the live status changes. Taps on those actions come back as
 * broadcasts to a receiver that lives between onResumeView and onPauseView, and become player
 * calls or a close request to the listener. startPip keeps its entry routine in pendingStart, so
 * markPendingPip followed by onResumeView can run it again after a delay.
 */
package com.navercorp.android.selective.livecommerceviewer.prismplayer.pip

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AppOpsManager
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.app.RemoteAction
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Rational
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.RemoteActionCompat

import com.airbnb.lottie.LottieAnimationView
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.LiveLatencyMode
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.ui.pip.PipCompat
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerRequestInfo
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutLiveViewerPipShoppingBinding
import com.navercorp.android.selective.livecommerceviewer.prismplayer.isWideVideo
import com.navercorp.android.selective.livecommerceviewer.tools.AndroidVersion
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setLoaderAnimation
import com.navercorp.android.selective.livecommerceviewer.tools.glide.ThumbnailType
import com.navercorp.android.selective.livecommerceviewer.tools.glide.loadThumbnail
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

import io.reactivex.disposables.CompositeDisposable

/**
 * Registers itself as a player EventListener through the player setter, so start, state and error
 * callbacks from the attached player refresh the actions and the message overlay.
 */
@SuppressLint("NewApi")
class ShoppingLiveViewerOsPipCompat(
    private val activity: Activity,
    private val binding: LayoutLiveViewerPipShoppingBinding,
    private val viewerRequestInfo: ShoppingLiveViewerRequestInfo,
    private val listener: OsPipCompatListener
) : EventListener {
    companion object {
        private val TAG: String = ShoppingLiveViewerOsPipCompat::class.java.simpleName

        /**
         * Each PendingIntent and the receiver's IntentFilter use this one action string. The int
         * codes below travel in EXTRA_ACTION_TYPE and also serve as PendingIntent request codes,
         * which keeps one PendingIntent per action type instead of one overwriting another.
         */
        private const val ACTION_MEDIA_CONTROL = "media_control"
        private const val EXTRA_ACTION_TYPE = "extra_action_type"
        private const val ACTION_PAUSE = 1
        private const val ACTION_PLAY = 2
        private const val ACTION_CLOSE = 3
        private const val ACTION_REPLAY = 4
    }

    /**
     * throwable is a mutable field on a shared enum constant. Within this class, only startPip
     * writes it, and only on ERROR.
     */
    enum class OsPipError(var throwable: Throwable? = null) {
        NO_SYSTEM_FEATURE,
        NO_PERMISSION,
        ERROR
    }

    /**
     * Assigning null disposes the delayed action refreshes from startPip, even when the field was
     * already null. Assigning the same non-null player does nothing. A new player moves the
     * listener from the old instance to the new one, then rebuilds the PiP actions.
     */
    var player: PrismPlayer? = null
        set(value) {
            if (value == null) {
                disposables.clear()
            }

            if (field == value) {
                return
            }
            field?.removeEventListener(this)
            field = value

            value?.addEventListener(this)
            updatePipActions()
        }
    private val layoutOsPip: ConstraintLayout by lazy { binding.root }
    private val viewLoading: LottieAnimationView by lazy { binding.animationView }
    private val ivStandby: ImageView by lazy { binding.imageView }
    private val viewNonePlayer: ConstraintLayout by lazy { binding.container }
    private val tvPipLiveStatus: TextView by lazy { binding.label }

    /**
     * True between onPauseView and the next onResumeView. onPipModeChanged reads it to decide
     * whether leaving PiP should finish the activity.
     */
    private var stopped: Boolean = false
    private val disposables = CompositeDisposable()
    private val opsManager: AppOpsManager? by lazy {
        activity.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
    }
    /**
     * The last entry routine built by startPip, kept so that onResumeView can replay it for a
     * deferred entry.
     */
    private var pendingStart: (() -> Unit)? = null
    /**
     * One Rect reused on every entry attempt and refilled from the target view's global visible
     * rect right before entering.
     */
    private val sourceRectHint: Rect = Rect()
    private val pictureInPictureParamsBuilder: PictureInPictureParams.Builder by lazy {
        PictureInPictureParams.Builder()
    }
    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Set only by markPendingPip when permission is granted, and consumed once by onResumeView.
     */
    private var pendingPip: Boolean = false

    private var liveStatus: ShoppingLiveStatus? = null
    private var standbyPlayerActive: Boolean = false

    private var shortClipStatus: ShoppingLiveViewerShortClipStatus? = null

    interface OsPipCompatListener {
        fun onCloseRequested()
    }

    /**
     * 16:9 when isWideVideo reports the current track as wide, otherwise 9:16. Only these two
     * ratios are ever passed to the PiP params.
     */
    private val aspectRatio: Rational
        get() = when (isWideVideo(player?.videoTrack?.width, player?.videoTrack?.height)) {
            true -> Rational(16, 9)
            false -> Rational(9, 16)
        }

    private val hasPipSystemFeature: Boolean
        get() = activity.packageManager?.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) ?: false

    /**
     * Both branches compare against MODE_ALLOWED. A null AppOpsManager, MODE_DEFAULT or
     * MODE_IGNORED all count as no permission. Q and later use unsafeCheckOpNoThrow because
     * checkOpNoThrow is deprecated there.
     */
    private val hasPipPermission: Boolean
        get() = when (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            true -> opsManager?.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.packageName) == AppOpsManager.MODE_ALLOWED
            false -> opsManager?.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), activity.packageName) == AppOpsManager.MODE_ALLOWED
        }

    /**
     * Does nothing unless the activity already reports PiP mode, which is why startPip schedules
     * later refreshes. Request types are checked in order: live, then replay or clip, then short
     * clip. Any other type pushes an empty list, which clears the buttons.
     */
    private fun updatePipActions() {
        if (!activity.isInPictureInPictureMode) {
            return
        }

        val actions: List<RemoteActionCompat> = when {
            viewerRequestInfo.isLive -> buildLiveActions(player = player, liveStatus = liveStatus)
            viewerRequestInfo.isReplayOrClip -> buildReplayActions(player)
            viewerRequestInfo.isShortClip -> buildShortClipActions(player)
            else -> emptyList()
        }

        // The builder is shared with startPip, so these params still carry the last source rect
        // and aspect ratio along with the new actions.
        activity.setPictureInPictureParams(
            pictureInPictureParamsBuilder
                .setActions(actions.map { it.toRemoteAction() })
                .build()
        )
    }

    private fun createAction(
        context: Context,
        @DrawableRes resId: Int,
        title: String,
        actionType: Int,
        description: String = "",
        colorfulIcon: Boolean = false
    ): RemoteActionCompat {
        // With colorfulIcon, the DST tint mode keeps the drawable's own pixels instead of applying
        // the system tint.
        val iconObj = Icon.createWithResource(context, resId)
        if (colorfulIcon) {
            iconObj.setTintMode(PorterDuff.Mode.DST)
        }
        // Using actionType as the request code keeps the pause, play, close and replay intents
        // distinct. The immutable flag satisfies the mutability flag that Android 12 and later
        // require.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            actionType,
            Intent(ACTION_MEDIA_CONTROL)
                .putExtra(EXTRA_ACTION_TYPE, actionType),
            PendingIntent.FLAG_IMMUTABLE
        )
        val remoteAction = RemoteAction(
            iconObj,
            title,
            description,
            pendingIntent
        )
        return RemoteActionCompat.createFromRemoteAction(remoteAction)
    }

    /**
     * Maps player state to at most one button: pause while playing, play while paused, and replay
     * once finished. Buffering, idle and other states return an empty list, so pushing it removes
     * the existing button.
     */
    private fun buildPlayerActions(player: PrismPlayer): List<RemoteActionCompat> {
        return ArrayList<RemoteActionCompat>().apply {
            when (player.state) {
                PrismPlayer.State.PLAYING -> {
                    add(createAction(activity, R.drawable.ic_pip_pause, "\uc815\uc9c0", ACTION_PAUSE))
                }

                PrismPlayer.State.PAUSED -> {
                    add(createAction(activity, R.drawable.ic_pip_play, "\uc7ac\uc0dd", ACTION_PLAY))
                }

                PrismPlayer.State.FINISHED -> {
                    add(createAction(activity, R.drawable.ic_pip_play, "\ub9ac\ud50c\ub808\uc774", ACTION_REPLAY))
                }

                else -> Unit
            }
        }
    }

    /**
     * Standby with a player gets the player button. On-air gets it only when the player is not in
     * low-latency mode. A paused status gets one refresh-style action built through PipCompat with
     * the ACTION_CLOSE code. A null status or any other status gets nothing. The player lists are
     * cut to maxNumPictureInPictureActions; a one-item list passes unchanged whenever the limit is
     * at least one.
     */
    private fun buildLiveActions(
        player: PrismPlayer?,
        liveStatus: ShoppingLiveStatus?
    ): List<RemoteActionCompat> {
        return if (liveStatus?.isStandby() == true && player != null) {
            buildPlayerActions(player = player)
                .filterIndexed { index, _ -> index < activity.maxNumPictureInPictureActions }
        } else if (liveStatus?.isLiveOnAir() == true && player != null && player.liveLatencyMode != LiveLatencyMode.LOW_LATENCY) {
            buildPlayerActions(player = player)
                .filterIndexed { index, _ -> index < activity.maxNumPictureInPictureActions }
        } else if (liveStatus?.isPaused() == true) {
            listOf(
                PipCompat.createRemoteAction(
                    activity,
                    R.drawable.ic_pip_refresh,
                    "\ub9ac\ud504\ub808\uc26c",
                    ACTION_CLOSE
                )
            )
        } else {
            emptyList()
        }
    }

    /**
     * Replays and clips follow the player state alone; without a player there are no buttons.
     */
    private fun buildReplayActions(
        player: PrismPlayer?
    ): List<RemoteActionCompat> {
        return if (player == null) {
            emptyList()
        } else {
            buildPlayerActions(player = player)
                .filterIndexed { index, _ -> index < activity.maxNumPictureInPictureActions }
        }
    }

    /**
     * Same rule as replays. Short clip status does not affect which buttons appear.
     */
    private fun buildShortClipActions(
        player: PrismPlayer?
    ): List<RemoteActionCompat> {
        return if (player == null) {
            emptyList()
        } else {
            buildPlayerActions(player = player)
                .filterIndexed { index, _ -> index < activity.maxNumPictureInPictureActions }
        }
    }

    /**
     * 브로드캐스트 명령을 Activity 스레드에서 처리하도록 전달한다.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        // Ignores null intents and other actions. A missing extra reads as 0, which matches no
        // branch in handleAction.
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null || intent.action != ACTION_MEDIA_CONTROL) {
                return
            }

            // 트리거된 명령. [ACTION_PAUSE][ACTION_PLAY][ACTION_CLOSE][ACTION_REPLAY]
            val actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, 0)
            handleAction(actionType)
        }
    }

    /**
     * PAUSE and PLAY go straight to the player, and PLAY also notifies the SDK configs manager.
     * CLOSE only asks the listener to close. REPLAY reloads the player's current source and then
     * plays; with no player or no source it does nothing.
     */
    private fun handleAction(actionType: Int) {
        when (actionType) {
            ACTION_PAUSE -> {
                player?.pause()
            }

            ACTION_PLAY -> {
                player?.play()

                ShoppingLiveViewerSdkConfigsManager.onPipPlayBtnClicked()
            }

            ACTION_CLOSE -> {
                listener.onCloseRequested()
            }

            ACTION_REPLAY -> {
                player ?: return
                val source = player?.source ?: return
                player?.loadSource(source)
                player?.play()
            }
        }
    }

    /**
     * The loader is requested only for the two buffering states. Because onStateChanged is the
     * only caller, this runs only while in PiP.
     */
    private fun updateLoadingState(state: PrismPlayer.State) {
        when (state) {
            PrismPlayer.State.INITIAL_BUFFERING,
            PrismPlayer.State.BUFFERING -> {
                showLoading(show = true)
            }

            else -> {
                showLoading(show = false)
            }
        }
    }

    /**
     * Always stops the loader first. A null message keeps the previous text, which lets
     * onPlayStarted hide the panel without clearing it.
     */
    private fun showNonePlayerMessage(message: String?, show: Boolean) {
        showLoading(show = false)
        message?.let {
            tvPipLiveStatus.text = it
        }
        viewNonePlayer.applyVisibleIfSet(show)
    }

    /**
     * STANDBY shows its message only while no standby player is active. Statuses without a branch
     * leave the overlay as it is; in this class, only onPlayStarted and
     * onStandbyPlayerActiveChanged hide it.
     */
    private fun updateLiveStatusMessage(liveStatus: ShoppingLiveStatus) {
        when (liveStatus) {
            ShoppingLiveStatus.NONE -> {
                showNonePlayerMessage(message = ShoppingLiveViewerPipManager.standbyMessage(), show = true)
            }

            ShoppingLiveStatus.STANDBY -> {
                if (standbyPlayerActive.not()) {
                    showNonePlayerMessage(message = ShoppingLiveViewerPipManager.standbyMessage(), show = true)
                }
            }

            ShoppingLiveStatus.TEMPORARY -> {
                showNonePlayerMessage(message = ShoppingLiveViewerPipManager.temporaryMessage(), show = true)
            }

            ShoppingLiveStatus.BLIND -> {
                showNonePlayerMessage(message = ShoppingLiveViewerPipManager.blindMessage(), show = true)
            }

            else -> Unit
        }
    }

    /**
     * NOT_OPENED and RESTRICT share the unavailable message. Other statuses leave the overlay
     * unchanged.
     */
    private fun updateShortClipMessage(shortClipStatus: ShoppingLiveViewerShortClipStatus) {
        when (shortClipStatus) {
            ShoppingLiveViewerShortClipStatus.READY -> {
                showNonePlayerMessage(message = ShoppingLiveViewerPipManager.shortClipReadyMessage(), show = true)
            }

            ShoppingLiveViewerShortClipStatus.NOT_OPENED -> {
                showNonePlayerMessage(message = ShoppingLiveViewerPipManager.shortClipUnavailableMessage(), show = true)
            }

            ShoppingLiveViewerShortClipStatus.RESTRICT -> {
                showNonePlayerMessage(message = ShoppingLiveViewerPipManager.shortClipUnavailableMessage(), show = true)
            }

            else -> Unit
        }
    }

    /**
     * Plays only when asked to and while the message panel is GONE, so a visible message always
     * keeps the loader off.
     */
    private fun showLoading(show: Boolean) {
        viewLoading.setLoaderAnimation(
            play = show && viewNonePlayer.visibility == View.GONE
        )
    }

    /**
     * PIP 모드 진입 대기 상태 예약
     */
    fun markPendingPip() {
        // Without permission, nothing is recorded, so onResumeView will not retry the entry.
        if (hasPipPermission.not()) {
            return
        }

        pendingPip = true
    }

    fun showNotice() {
        showNonePlayerMessage(message = ShoppingLiveViewerPipManager.noticeMessage(), show = true)
    }

    /**
     * 액션 수신기를 등록하고 예약된 PIP 진입을 실행한다.
     */
    fun onResumeView() {
        // Clearing stopped here is what keeps onPipModeChanged from finishing the activity after
        // the view has resumed.
        stopped = false

        // From Android 13, runtime registration accepts an explicit export flag; older versions
        // use the two-argument overload.
        if (AndroidVersion.isAtLeastTiramisu()) {
            activity.registerReceiver(
                actionReceiver,
                IntentFilter(ACTION_MEDIA_CONTROL),
                Context.RECEIVER_EXPORTED
            )
        } else {
            activity.registerReceiver(
                actionReceiver,
                IntentFilter(ACTION_MEDIA_CONTROL)
            )
        }

        // Runs the stored routine on the main looper after 500 ms; if startPip never stored one,
        // nothing happens. The flag is cleared at once, so each mark gives at most one attempt.
        // onPauseView cancels the attempt if the view pauses before it runs.
        if (pendingPip) {
            handler.postDelayed({ pendingStart?.invoke() }, 500L)
            pendingPip = false
        }
    }

    /**
     * Reverses onResumeView. It marks the view stopped, unregisters the receiver registered there,
     * and drops every callback still queued on the handler, including a deferred PiP entry.
     */
    fun onPauseView() {
        stopped = true
        activity.unregisterReceiver(actionReceiver)
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * OS PIP 모드로 진입한다.
     */
    fun startPip(
        targetView: View,
        onSuccess: () -> Unit,
        onError: (error: OsPipError) -> Unit
    ) {
        // This early return leaves pendingStart as it was, so a later deferred entry would reuse
        // any routine stored before.
        if (hasPipSystemFeature.not()) {
            ShoppingLiveViewerLogger.e(TAG, "$TAG > starPip > no hasPipSystemFeature")
            return onError(OsPipError.NO_SYSTEM_FEATURE)
        }

        // The routine measures the target view only when it runs, so a deferred run uses the
        // view's position at that moment. After a successful entry, it refreshes the actions at
        // one and two seconds, because updatePipActions acts only once isInPictureInPictureMode is
        // true. Setting the player to null cancels those refreshes.
        pendingStart = {
            try {
                targetView.getGlobalVisibleRect(sourceRectHint)
                val success = activity.enterPictureInPictureMode(
                    pictureInPictureParamsBuilder
                        .setSourceRectHint(sourceRectHint)
                        .setAspectRatio(aspectRatio)
                        .build()
                )

                ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > startPip() > success:$success")

                if (success) {
                    onSuccess()

                    disposables.addAll(
                        Schedulers.runDelayedSeconds(1) {
                            updatePipActions()
                        },
                        Schedulers.runDelayedSeconds(2) {
                            updatePipActions()
                        }
                    )
                } else {
                    onError(OsPipError.ERROR.apply { this.throwable = null })
                }
            } catch (throwable: Throwable) {
                ShoppingLiveViewerLogger.e(TAG, "$TAG > startPip() > error => ${throwable.message}", throwable)
                // ERROR is one shared enum constant. The throwable set here stays on it until
                // another start fails.
                onError(OsPipError.ERROR.apply { this.throwable = throwable })
            }
        }

        // The routine is stored even without permission. It runs now only if permission is
        // granted; otherwise the caller gets NO_PERMISSION.
        if (hasPipPermission) {
            pendingStart?.invoke()
        } else {
            ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > starPip > no permission")
            onError(OsPipError.NO_PERMISSION)
        }
    }

    /**
     * 라이브 상태를 기반으로 PIP 액션과 메시지를 업데이트한다.
     */
    fun updateLiveStatus(liveStatus: ShoppingLiveStatus) {
        // Stored before updatePipActions, which reads this field to pick the live actions.
        this.liveStatus = liveStatus

        updatePipActions()
        updateLiveStatusMessage(liveStatus = liveStatus)
    }

    /**
     * Only the overlay message changes here, since short clip actions depend on player state
     * alone.
     */
    fun updateShortClipStatus(shortClipStatus: ShoppingLiveViewerShortClipStatus) {
        this.shortClipStatus = shortClipStatus

        updateShortClipMessage(shortClipStatus = shortClipStatus)
    }

    /**
     * Loads without a transition at THUMBNAIL size into the standby image.
     */
    fun loadStandbyThumbnail(standbyThumbnailUrl: String) {
        ivStandby.loadThumbnail(
            url = standbyThumbnailUrl,
            addTransition = false,
            resizeThumbnail = ThumbnailType.THUMBNAIL
        )
    }

    /**
     * Non-live requests ignore player errors. For live requests, the message depends on whether a
     * standby player is active.
     */
    override fun onError(e: PrismPlayerException) {
        if (viewerRequestInfo.isLive.not()) {
            return
        }

        if (standbyPlayerActive) {
            showNonePlayerMessage(message = ShoppingLiveViewerPipManager.standbyMessage(), show = true)
        } else {
            showNonePlayerMessage(message = ShoppingLiveViewerPipManager.temporaryMessage(), show = true)
        }
    }

    /**
     * Hides the panel but keeps its last text, and also stops the loader through
     * showNonePlayerMessage.
     */
    override fun onPlayStarted() {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onPlayStarted > ${viewerRequestInfo.viewerInfoString}")

        showNonePlayerMessage(message = null, show = false)
    }

    /**
     * Outside PiP, neither the actions nor the loader react to player state.
     */
    override fun onStateChanged(state: PrismPlayer.State) {
        if (activity.isInPictureInPictureMode.not()) {
            return
        }

        updatePipActions()
        updateLoadingState(state = state)
    }

    /**
     * The overlay is shown only in PiP. Leaving PiP while stopped finishes the activity, while
     * leaving it in the resumed state keeps the activity open.
     */
    fun onPipModeChanged(isInPictureInPictureMode: Boolean) {
        layoutOsPip.applyVisibleIfSet(isVisible = isInPictureInPictureMode)

        if (isInPictureInPictureMode.not() && stopped) {
            activity.finish()
        }
    }

    /**
     * The flag is stored for later status updates and player errors. The standby message is
     * touched only while the live status is standby: an active standby player hides it, and an
     * inactive one shows it.
     */
    fun onStandbyPlayerActiveChanged(isActive: Boolean) {
        ShoppingLiveViewerLogger.reportDebug(TAG, "$TAG > onReceiveStandbyPlayerActiveInfo isActive:$isActive > ${viewerRequestInfo.viewerInfoString}")

        standbyPlayerActive = isActive

        if (liveStatus?.isStandby() == true) {
            showNonePlayerMessage(message = ShoppingLiveViewerPipManager.standbyMessage(), show = isActive.not())
        }
    }

    /**
     * Landscape fits the whole thumbnail inside the view, and portrait crops it to fill the view.
     */
    fun setStandbyFillMode(isLandscape: Boolean) {
        ivStandby.scaleType = when (isLandscape) {
            true -> ImageView.ScaleType.FIT_CENTER
            false -> ImageView.ScaleType.CENTER_CROP
        }
    }
}
