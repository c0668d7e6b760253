/*
 * Provides the base for picture-in-picture controllers. The companion's factory returns a
 * DefaultPipCompat. Its helpers wrap an action type in a broadcast-backed RemoteActionCompat, and
 * a separate helper hands playback from one player session to another. A PipActionDelegate
 * supplies the actions for a player, capped at maxAction, and takes selected action types through
 * onActionSelected. The player property moves this EventListener from the old player to the new
 * one, and subclasses implement the PiP operations on top of it.
 */
package com.naver.prismplayer.ui.pip

import android.app.Activity
import android.app.PendingIntent
import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Icon
import android.view.View
import androidx.core.app.RemoteActionCompat
import android.annotation.SuppressLint
import com.naver.prismplayer.player.EventListener
import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.service.PlaybackService
import io.reactivex.disposables.CompositeDisposable

abstract class PipCompat : EventListener {

    companion object {
        const val ACTION_MEDIA_CONTROL = "media_control"
        const val EXTRA_ACTION_TYPE = "extra_action_type"
        const val REQUEST_CODE = 444

        const val ACTION_TYPE_1 = 1
        const val ACTION_TYPE_2 = 2
        const val ACTION_TYPE_3 = 3
        const val ACTION_TYPE_4 = 4

        fun createPipCompat(
            activity: Activity,
            id: Int? = null,
            actionDelegate: PipActionDelegate
        ): PipCompat {
            return DefaultPipCompat(activity, actionDelegate)
        }

        @SuppressLint("NewApi")
        fun createRemoteAction(
            context: Context,
            iconResId: Int,
            title: String,
            actionType: Int,
            description: String = "",
            tint: Boolean = false
        ): RemoteActionCompat {
            // When tint is true, mode DST keeps the icon's own pixels and discards the tint
            // colour, so the icon keeps its original colours.
            val icon = Icon.createWithResource(context, iconResId).apply {
                if (tint) {
                    setTintMode(PorterDuff.Mode.DST)
                }
            }
            // Every action shares this Intent action and differs only in the EXTRA_ACTION_TYPE
            // extra, so a receiver must read the extra to tell actions apart.
            val intent = Intent(ACTION_MEDIA_CONTROL)
                .putExtra(EXTRA_ACTION_TYPE, actionType)
            // The action type is the request code, so each type gets its own PendingIntent.
            // Intents that differ only in extras would otherwise match, and FLAG_UPDATE_CURRENT
            // would overwrite one action's extra with another's.
            val pendingIntent = PendingIntent.getBroadcast(
                context,
                actionType,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            val remoteAction =
                RemoteAction(icon, title, description, pendingIntent)
            return RemoteActionCompat.createFromRemoteAction(remoteAction)
        }

        /**
         * Returns true only when PlaybackService holds a session for realPlayerId. In that case it
         * keeps focus for resumeId alive briefly and asks the service to stop the old session with
         * no delay; otherwise it does nothing and returns false.
         */
        fun tryResumePlayback(realPlayerId: Int, resumeId: Int): Boolean {
            return if (PlaybackService.hasSession(realPlayerId)) {
                PlayerFocus.create(resumeId).keepAliveFor(1L)
                PlaybackService.stopSessionDelayed(
                    PrismPlayer.requireConfig.application,
                    realPlayerId,
                    0L
                )
                true
            } else {
                false
            }
        }
    }

    interface PipActionDelegate {

        fun getActions(
            player: PrismPlayer,
            maxAction: Int
        ): List<RemoteActionCompat> {
            return emptyList()
        }

        fun onActionSelected(actionType: Int)
    }

    /**
     * Subclasses register subscriptions here; setting player to null clears them.
     */
    protected val disposables = CompositeDisposable()

    var player: PrismPlayer? = null
        set(value) {
            // The clear runs before the equality check, so assigning null again still clears the
            // disposables.
            if (value == null) {
                disposables.clear()
            }

            // Reassigning the same player returns early, so this listener is never added to it
            // twice.
            if (field == value) {
                return
            }

            // 이전 player에 대한 listen 해제
            field?.removeEventListener(this)

            field = value

            // 다음 player에 대한 listen 설정
            field?.addEventListener(this)
        }

    abstract fun enablePip()

    abstract fun isPipSupported(): Boolean

    abstract fun isPipMode(): Boolean

    abstract fun setPipSize(width: Int, height: Int)

    abstract fun setEnterPipListener(listener: (Boolean) -> Unit)

    abstract fun updateActions()

    abstract fun closePip()

    abstract fun enterPictureInPictureMode(view: View?, callback: (Throwable?) -> Unit)
}
