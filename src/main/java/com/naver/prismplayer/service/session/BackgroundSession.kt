/*
 * Keeps a media-style notification and a foreground notification up to date while a subclass
 * session holds player focus. Gaining focus runs attachListener, which registers a broadcast
 * receiver for the subclass's notification actions and starts foreground with the result of
 * getNotificationInfo. Each player state change rebuilds the notification. Losing focus
 * unregisters the receiver through the disposable container and calls stopSession when
 * isForeground is set. Release cancels the notification.
 */
package com.naver.prismplayer.service.session

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.annotation.CallSuper
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.service.PlaybackService
import com.naver.prismplayer.service.PlayerFocusSession
import com.naver.prismplayer.service.actionToString
import com.naver.prismplayer.service.updateNotificationAction
import com.naver.prismplayer.utils.registerReceiverCompat
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables

abstract class BackgroundSession(
  service: PlaybackService,
  sessionId: Int,
  focusStrategy: Int
) : PlayerFocusSession(
  service,
  sessionId,
  focusStrategy
) {

  /**
   * Holds the receiver unregistration. Clearing it on detach means each focus period registers and
   * unregisters the receiver once.
   */
  private val disposables = CompositeDisposable()

  @JvmOverloads
  protected fun cancelNotification(id: Int? = notificationId) {
    id?.let {
      // Any exception from the notification manager is swallowed, so cancelling never fails the
      // caller.
      runCatching {
        NotificationManagerCompat.from(appContext).cancel(id)
      }
    }
  }

  protected fun createDefaultNotification(
    channelId: String,
    channelName: String,
    smallIcon: Int,
    actions: List<PlaybackService.Session.SessionAction> = emptyList(),
    extraFactory: (NotificationCompat.Builder.() -> Unit)? = null
  ): Notification {
    // The channel is ensured first so the builder never points at a channel id that was never
    // created.
    createChannel(channelId, channelName)

    val builder = NotificationCompat.Builder(service, channelId)
    val style = androidx.media.app.NotificationCompat.MediaStyle()
    builder.setStyle(style)

    player?.media?.mediaMeta?.title?.let { title ->
      builder.setContentTitle(title)
    }

    builder.setSmallIcon(smallIcon)
    builder.setShowWhen(false)
    builder.setWhen(0L)

    // Only PLAYING makes the notification ongoing and shows a chronometer. Any other state, or a
    // null player, leaves it dismissable.
    when (player?.state) {
      PrismPlayer.State.PLAYING -> {
        builder.setUsesChronometer(true)
        builder.setOngoing(true)
      }
      else -> {
        builder.setUsesChronometer(false)
        builder.setOngoing(false)
      }
    }

    val compactActions = mutableListOf<Int>()
    // Compact-view entries are indices into the actions list. For example, [prev, play, next] with
    // only play flagged gives [1].
    actions.forEachIndexed { index, action ->
      action.updateNotificationAction(builder)
      if (action.isShowInCompactView) {
        compactActions.add(index)
      }
    }
    style.setShowActionsInCompactView(*compactActions.toIntArray())

    // This runs last, so it can override any setting made above.
    extraFactory?.invoke(builder)

    return builder.build()
  }

  override fun onRelease(delay: Long, caller: Bundle?) {
    // The notification is cancelled before the parent release runs.
    cancelNotification()
    super.onRelease(delay, caller)
  }

  override fun attachListener(player: PrismPlayer) {
    super.attachListener(player)
    Logger.verbose(TAG, "onGotFocus")
    registerActions()
  }

  override fun detachListener(player: PrismPlayer) {
    super.detachListener(player)
    Logger.verbose(TAG, "onLostFocus")
    // Clearing disposes the stored action, which unregisters the action receiver.
    disposables.clear()
    if (isForeground) {
      stopSession()
    }
  }

  protected abstract fun getNotificationInfo(): NotificationInfo?

  protected open fun onActionReceived(actionType: Int) {

  }

  @JvmOverloads
  protected fun invalidateNotification(reason: String = "") {
    Logger.verbose(TAG, "invalidateNotification: `$reason`")
    // Does nothing while notificationId is null or while the subclass returns no info.
    notificationId?.let { id ->
      val info = getNotificationInfo() ?: return
      // 알림 id가 변경되었다면 기존 포어그라운드 종료 및 시작을 트리거한다.
      if (id != info.id) {
        cancelNotification(id)
        stopForeground2()
        startForeground2(info.id, info.notification)
      } else {
        updateNotification(info.notification)
      }
    }
  }

  protected fun registerActions() {
    val info = getNotificationInfo() ?: return

    if (info.actions.isNotEmpty()) {
      appContext.registerReceiverCompat(
        actionReceiver,
        IntentFilter().apply {
          info.actions.forEach { action ->
            addAction("ACTION_" + action::class.java.canonicalName + "." + action.title)
          }
        })

      // The unregister is recorded only when a receiver was registered, so clearing never
      // unregisters a receiver that was never added.
      disposables.add(Disposables.fromAction {
        appContext.unregisterReceiver(actionReceiver)
      })
    }

    // Foreground starts even when the info has no actions.
    startForeground2(info.id, info.notification)
  }

  protected fun updateNotification(notification: Notification) {
    notificationId?.let { id ->
      runCatching {
        NotificationManagerCompat.from(appContext).notify(id, notification)
      }
    }
  }

  @CallSuper
  override fun onStateChanged(state: PrismPlayer.State) {
    invalidateNotification("onStateChanged")
  }

  private val actionReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      intent ?: return

      // 999 means the intent carries no action type
      val type = intent.getIntExtra("__ACTION_TYPE__", 999)
      Logger.error(TAG, "Action Broadcast: ${intent.action} type=${actionToString(type)}")
      // onActionReceived is skipped for intents without the extra.
      if (type != 999) {
        onActionReceived(type)
      }
    }
  }

  /**
   * Bundles the notification id, the built notification and the actions whose broadcasts the
   * session listens for.
   */
  data class NotificationInfo(
    val id: Int,
    val notification: Notification,
    val actions: List<PlaybackService.Session.SessionAction>
  )

  companion object {
    private const val TAG = "BackgroundSession"

    @JvmStatic
    @JvmOverloads
    fun createChannel(channelId: String, name: String = channelId) {
      val manager =
        PrismPlayer.requireConfig.application.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
          ?: return

      val channels = manager.notificationChannels
      val existChannel = channels?.find { channel ->
        channel.id == channelId
      }

      if (existChannel != null) {
        return
      }

      val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
      manager.createNotificationChannel(channel)
    }
  }
}
