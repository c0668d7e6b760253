/*
 * Drives the platform picture-in-picture mode of an activity for a player and needs API O or
 * later. Entering first checks the app-op permission; if it is missing, the system PiP settings
 * screen opens and the callback waits under request code 444 until updateActions calls it with a
 * fresh check. Once allowed, a media ratio is resolved, passed through a subclass hook, clamped
 * and used with the view's visible rect as the source hint. Actions are pushed right away and
 * again after one and two seconds. While in PiP, state changes rebuild the buttons and size
 * changes re-clamp the ratio, and "media_control" broadcasts reach the delegate.
 */
package com.naver.prismplayer.ui.pip

import android.app.Activity
import android.app.AppOpsManager
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import android.util.Rational
import android.view.View

import androidx.annotation.RequiresApi
import androidx.core.app.RemoteActionCompat

import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.scheduler.Schedulers
import com.naver.prismplayer.ui.R2

@RequiresApi(Build.VERSION_CODES.O)
open class DefaultPipCompat(
    private val activity: Activity,
    private val actionDelegate: PipCompat.PipActionDelegate
) : PipCompat() {
    /**
     * Set by closePip and cleared by updateActions; checked inside the enter callback so that a
     * permission result arriving after close does not enter PiP.
     */
    private var stopped: Boolean = false
    /**
     * Request code paired with the callback that is waiting for the user to come back from
     * settings; null when nothing is pending.
     */
    private var pendingPermissionCallback: Pair<Int, ((Boolean) -> Unit)?>? = null

    private val opsManager: AppOpsManager? by lazy {
        activity.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
    }

    /**
     * Reused target of getGlobalVisibleRect; with a null view it keeps its previous value, which
     * starts empty.
     */
    private val sourceRect = Rect()

    /**
     * One shared builder, so the source hint and ratio set on entry stay in the params when only
     * the actions or the ratio are pushed later.
     */
    private val pictureInPictureParamsBuilder by lazy {
        PictureInPictureParams.Builder()
    }

    private val mediaControlReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            if (intent.action != "media_control") return

            // A missing extra is forwarded as 0.
            actionDelegate.onActionSelected(intent.getIntExtra("extra_action_type", 0))
        }
    }

    /**
     * Delegate actions win; only an empty delegate list falls back to the built-in list. Either
     * way only the first maxActionCount survive, so 5 actions with a limit of 3 keep indices 0 to
     * 2. Outside PiP nothing is pushed.
     */
    private fun updatePictureInPictureActions() {
        val player = player ?: return
        val maxActionCount = activity.maxNumPictureInPictureActions
        val actions = actionDelegate.getActions(player, maxActionCount).ifEmpty {
            buildRemoteActions(player)
        }.filterIndexed { index, _ ->
            index < maxActionCount
        }

        val pipActions = actions.map {
            it.toRemoteAction()
        }

        if (activity.isInPictureInPictureMode) {
            activity.setPictureInPictureParams(
                pictureInPictureParamsBuilder
                    .setActions(pipActions)
                    .build()
            )
        }
    }

    /**
     * Builds three buttons: audio mode, then pause while playing or play otherwise, then next. The
     * caller trims this list to the action limit.
     */
    private fun buildRemoteActions(player: PrismPlayer): List<RemoteActionCompat> {
        return ArrayList<RemoteActionCompat>().apply {
            add(createRemoteAction(activity, R2.drawable.ic_pip_audio_mode, "오디오모드",
                3))

            when (player.state) {
                PrismPlayer.State.PLAYING -> {
                    add(createRemoteAction(activity, R2.drawable.ic_pip_pause, "정지",
                        2))
                }
                else -> {
                    add(createRemoteAction(activity, R2.drawable.ic_pip_play, "재생",
                        1).apply {
                        // The play button stays visible but disabled while buffering.
                        setEnabled(player.state != PrismPlayer.State.BUFFERING)
                    })
                }
            }
            add(createRemoteAction(activity, R2.drawable.ic_pip_next, "다음영상",
                4))
        }
    }

    companion object {
        /**
         * Denominator used to turn a clamped double back into a Rational with six decimal places.
         */
        private const val RATIO_SCALE = 1000000
        private const val MIN_ASPECT_RATIO = 0.41841
        private const val MAX_ASPECT_RATIO = 2.390
    }

    /**
     * NaN, infinite or zero ratios become 16:9, which covers a zero width or height. Values
     * outside the range are clamped and rescaled, so 3:1 (3.0) becomes about 2390000/1000000.
     * Ratios inside the range come back unchanged.
     */
    private fun clampAspectRatio(ratio: Rational): Rational {
        if (ratio.isNaN || ratio.isInfinite || ratio.isZero) {
            return Rational(16, 9)
        }
        val ratioValue = ratio.toDouble()
        if (ratioValue < MIN_ASPECT_RATIO || ratioValue > MAX_ASPECT_RATIO) {
            val fit = ratioValue.coerceAtLeast(MIN_ASPECT_RATIO).coerceAtMost(MAX_ASPECT_RATIO)
            return Rational((fit * RATIO_SCALE).toInt(), RATIO_SCALE)
        }
        return ratio
    }

    /**
     * Subclass hook that runs after resolveMediaRatio and receives the already-filled source rect;
     * the default changes nothing.
     */
    protected open fun adjustMediaRatio(mediaRatio: Pair<Int, Int>, sourceRect: Rect): Pair<Int, Int> {
        return mediaRatio
    }

    private val defaultRatio = 16 to 9
    protected open fun resolveMediaRatio(player: PrismPlayer?): Pair<Int, Int> {
        player ?: return defaultMediaRatio()

        val audioIndex = player.getSelectedAudioTrackIndex() ?: 0
        val videoIndex = player.getSelectedVideoTrackIndex() ?: 0
        val playerRatio = audioIndex.toFloat() / videoIndex

        if (audioIndex > 0 && videoIndex > 0) {
            if (playerRatio in MIN_ASPECT_RATIO..MAX_ASPECT_RATIO) {
                return audioIndex to videoIndex
            }
        }

        // Next uses the media's display aspect ratio, but only if both parts are positive;
        // otherwise it returns the 16:9 default.
        val mediaRatio = player.media?.displayAspectRatio

        if (mediaRatio != null && mediaRatio.first > 0 && mediaRatio.second > 0) {
            return mediaRatio.first to mediaRatio.second
        }

        return defaultMediaRatio()
    }

    protected open fun defaultMediaRatio(): Pair<Int, Int> {
        return defaultRatio
    }

    /**
     * Registers as not exported by default. Subclasses can override it to pass other flags.
     */
    protected open fun Context.registerReceiverCompat(
        receiver: BroadcastReceiver,
        filter: IntentFilter, flags: Int = Context.RECEIVER_NOT_EXPORTED
    ): Intent? {
        return registerReceiver(receiver, filter, flags)
    }

    /**
     * With permission the block runs at once. Otherwise it is stored and the settings screen is
     * launched, and the result reaches the block through updateActions.
     */
    override fun setEnterPipListener(block: (Boolean) -> Unit) {
        if (isPipSupported()) {
            block(true)
        } else {
            pendingPermissionCallback = 444 to block
            activity.startActivityForResult(Intent(
                Settings.ACTION_PICTURE_IN_PICTURE_SETTINGS,
                Uri.parse("package:${activity.packageName}")), 444)
        }
    }

    override fun enterPictureInPictureMode(view: View?, callback: (Throwable?) -> Unit) {
        // Cancels delayed action updates left over from an earlier entry so they do not pile up.
        disposables.clear()
        view?.getGlobalVisibleRect(sourceRect)

        setEnterPipListener { hasPermission ->
            if (hasPermission) {
                if (stopped) return@setEnterPipListener

                val (w, h) = adjustMediaRatio(resolveMediaRatio(player), sourceRect)
                val status = activity.enterPictureInPictureMode(pictureInPictureParamsBuilder
                    .setSourceRectHint(sourceRect)
                    .setAspectRatio(clampAspectRatio(Rational(w, h)))
                    .build())

                if (player?.isPlayingContent == true) {
                    updatePictureInPictureActions()
                }

                // Both delayed tasks are kept in disposables so that the next entry cancels them.
                disposables.addAll(Schedulers.runDelayedSeconds(1) {
                    updatePictureInPictureActions()
                }, Schedulers.runDelayedSeconds(2) {
                    updatePictureInPictureActions()
                })

                // A false return from the platform is reported as Throwable("fail").
                callback(if (status) null else Throwable("fail"))
            } else {
                callback(Throwable("no permission"))
            }
        }
    }

    override fun enablePip() {
        // In PiP the task moves to the back and stays alive; otherwise the activity finishes.
        if (isPipMode()) {
            activity.moveTaskToBack(true)
        } else {
            activity.finish()
        }
    }

    override fun isPipSupported(): Boolean {
        // API 29 and later uses unsafeCheckOpNoThrow, older versions use checkOpNoThrow. A missing
        // AppOpsManager yields false, because null never equals MODE_ALLOWED.
        return if (Build.VERSION.SDK_INT >= 29) {
            opsManager?.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(),
                activity.packageName
            ) == AppOpsManager.MODE_ALLOWED
        } else {
            opsManager?.checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(),
                activity.packageName
            ) == AppOpsManager.MODE_ALLOWED
        }
    }

    override fun isPipMode(): Boolean {
        return activity.isInPictureInPictureMode
    }

    override fun setPipSize(requestCode: Int, resultCode: Int) {
        // Drops the pending callback only when the request code differs; a matching one is left
        // for updateActions to deliver.
        if (pendingPermissionCallback?.first != requestCode) {
            pendingPermissionCallback = null
        }
    }

    /**
     * Resets stopped, registers the broadcast receiver, then runs any pending permission callback
     * with a new check and clears it.
     */
    override fun updateActions() {
        stopped = false
        activity.registerReceiverCompat(mediaControlReceiver, IntentFilter("media_control"))
        pendingPermissionCallback?.second?.invoke(isPipSupported())
        pendingPermissionCallback = null
    }

    /**
     * Must come after updateActions, because unregistering a receiver that is not registered
     * throws.
     */
    override fun closePip() {
        stopped = true
        activity.unregisterReceiver(mediaControlReceiver)
    }

    override fun onStateChanged(state: PrismPlayer.State) {
        if (!activity.isInPictureInPictureMode) return

        updatePictureInPictureActions()
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        rotation: Int,
        pixelRatio: Float
    ) {
        if (!activity.isInPictureInPictureMode) return

        activity.setPictureInPictureParams(
            pictureInPictureParamsBuilder
                .setAspectRatio(
                    clampAspectRatio(Rational(width, height))
                ).build()
        )
    }
}
