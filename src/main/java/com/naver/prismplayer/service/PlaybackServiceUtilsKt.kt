/*
 * Helpers around PlaybackService: they check whether a weakly held context is still alive and
 * whether any session runs in the foreground. They build start runnables by writing flags into a
 * Bundle before handing it to a PlaybackService start method. They also turn session actions into
 * broadcast PendingIntents and notification entries. Each action intent carries the action's type
 * code as an extra, and actionToString maps those codes to readable names.
 */
package com.naver.prismplayer.service

import android.app.Activity
import android.app.Application
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import androidx.core.app.NotificationCompat
import java.lang.ref.WeakReference

/*
** Common
 */

internal fun WeakReference<Context>.isReferenceDestroyed(): Boolean {
    // Walks down the ContextWrapper chain until it reaches an Activity, whose destroyed state
    // decides the result, or a Service or Application, which count as alive. A cleared reference
    // or an unrecognised non-wrapper context counts as destroyed.
    var context = get()
    while (context != null) {
        when (context) {
            is Activity -> return context.isDestroyed
            is Service -> return false
            is Application -> return false
            is ContextWrapper -> context = context.baseContext
            else -> break
        }
    }
    return true
}

internal fun Map<Int, PlaybackService.Session>.hasActiveServices(): Boolean {
    // An empty map gives false.
    return any { it.value.isForeground }
}

/*
** Helper for class.
 */
fun <T : PlaybackService> Class<T>.startServiceRunnableForClass(
    context: Context,
    sessionId: Int,
    start: Boolean = false,
    bundle: Bundle? = null,
    callback: (sessionId: Int, t: Exception?) -> Unit
): Runnable {
    // When a bundle is passed, the class name and foreground flag are written into that same
    // bundle, not a copy.
    return PlaybackService.startWithLegacyCallback(context, sessionId, (bundle ?: Bundle()).apply {
        putString("MSG_EXTRA_CLASS_NAME", name)
        putBoolean("MSG_EXTRA_START_FOREGROUND", start)
    }, callback)
}

/*
** Immediate start runnable
 */

fun PlaybackService.Companion.startForegroundRunnable(
    context: Context,
    sessionId: Int,
    bundle: Bundle? = null,
    callback: PlaybackService.StopCallback
): Runnable {
    // The foreground flag is forced to true whatever the bundle already held.
    return startWithBundleAndCallback(context, sessionId, (bundle ?: Bundle()).apply {
        putBoolean("MSG_EXTRA_START_FOREGROUND", true)
    }, callback)
}

fun PlaybackService.Companion.startServiceRunnable(
    context: Context,
    sessionId: Int,
    bundle: Bundle? = null,
    callback: (sessionId: Int, t: Exception?) -> Unit
): Runnable {
    // Like startForegroundRunnable, this sets the foreground flag to true, but it reports through
    // a lambda callback.
    return startWithLegacyCallback(context, sessionId, (bundle ?: Bundle()).apply {
        putBoolean("MSG_EXTRA_START_FOREGROUND", true)
    }, callback)
}

/*
** Session Action Helper.
 */

fun PlaybackService.Session.SessionAction.getActionName(): String {
    // For example, a class com.a.Play with title "Play" gives "ACTION_com.a.Play.Play".
    return "ACTION_" + this::class.java.canonicalName + "." + title
}

fun PlaybackService.Session.SessionAction.createActionIntent(context: Context): PendingIntent {
    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    // Disabled actions send 999, which actionToString names NOTHING.
    val enableState = if (isEnabled) type else 999
    val actionIntent = Intent(getActionName())
        .setPackage(context.packageName)
        .putExtra("__ACTION_TYPE__", enableState)
    // Every action uses request code 12. The PendingIntents still differ by action name, so
    // FLAG_UPDATE_CURRENT only replaces extras for the same action.
    return PendingIntent.getBroadcast(context, 12, actionIntent, flags)
}

fun PlaybackService.Session.SessionAction.updateNotificationAction(notification: NotificationCompat.Builder) {
    val intent = createActionIntent(notification.mContext)
    // Type 10, which actionToString names CONTENT, becomes the notification's tap intent. Other
    // types become buttons unless remoteActionOnly is set.
    when (type) {
        10 -> notification.setContentIntent(intent)
        else -> if (!remoteActionOnly) notification.addAction(iconRes, title, intent)
    }
}

/**
 * Codes not listed here yield "UNKNOWN#n", for example "UNKNOWN#7".
 */
fun actionToString(action: Int) = when (action) {
    1 -> "PLAY"
    2 -> "PAUSE"
    3 -> "PLAYPAUSE"
    0 -> "CLOSE"
    4 -> "PREV"
    5 -> "NEXT"
    10 -> "CONTENT"
    999 -> "NOTHING"
    else -> "UNKNOWN#$action"
}
