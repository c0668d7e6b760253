/*
 * Handles push provider callbacks. An incoming message becomes a notification plus a launcher
 * badge update, and register, unregister and error events go to the single PushResultListener that
 * PushHelper sets. The badge count is kept in one Room row with key 1; it rises by one for each
 * shown push and goes back to zero in resetBadgeCount, and both updates run inside launch. Each
 * new count is broadcast along with the package's launcher activity name. Tapping the notification
 * opens the push URI, with the PushInfo attached as an extra.
 */
package com.navercorp.android.selective.npush

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import com.navercorp.android.selective.AppHostInfo
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.launch
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.nmodel.PushInfo
import com.navercorp.android.selective.nmodel.newnotification.room.NotificationEntity
import com.navercorp.android.selective.npush.PushHelper.PushResultListener
import com.navercorp.android.selective.ui.bridge.notification.room.NotificationRoomDb

class PushReceiver {
    /**
     * Holds the most recent listener only; callbacks that arrive while none is set are dropped.
     */
    private var resultListener: PushResultListener? = null

    private val notificationDao by lazy {
        NotificationRoomDb.getDatabase().notificationDao
    }

    fun onReceive(context: Context?, bundle: Bundle) {
        Logger.d(TAG, "onReceive")

        // While the live screen is showing, a push is ignored completely: no notification is
        // posted and the badge is not incremented.
        if (LiveSdkManager.isOnLiveScreen) {
            return
        }

        try {
            launch {
                // The count is saved before the notification is built, so a failure later in this
                // block still leaves the count raised.
                val badgeCount = incrementBadgeCount()
                val pushInfo: PushInfo = PushInfo.newInstance(bundle)
                NotificationHelper.showNotification(
                    context!!,
                    pushInfo,
                    buildPendingIntent(context, pushInfo)
                )

                sendBadgeCount(context, badgeCount)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onRegister(token: String?) {
        Logger.d(TAG, "onRegister : $token")
        if (resultListener != null) {
            resultListener!!.onSuccess(token)
        }
    }

    fun onUnregister() {
        Logger.d(TAG, "onUnRegister")
        if (resultListener != null) {
            // Passes an empty token; the unregister listener in PushHelper ignores it.
            resultListener!!.onSuccess("")
        }
    }

    fun onError() {
        Logger.d(TAG, "onError")
        if (resultListener != null) {
            // Passes the fixed text "error" and no details of the failure.
            resultListener!!.onError("error")
        }
    }

    fun setResultListener(resultListener: PushResultListener) {
        this.resultListener = resultListener
    }


    /**
     * A missing row starts as (1, 0), so the first push returns 1; a stored count of 4 is written
     * back as 5, and 5 is returned.
     */
    private fun incrementBadgeCount(): Int {
        var notification = notificationDao?.loadNotification()
        if (notification == null) {
            notification = NotificationEntity(1, 0)
        }
        notification.count++
        notificationDao?.insertNotification(notification)


        return notification.count
    }

    fun resetBadgeCount(context: Context?) {
        // A null context does nothing, so the stored count is not reset either.
        context ?: return

        launch {
            var notification = notificationDao?.loadNotification()
            if (notification == null) {
                notification = NotificationEntity(1, 0)
            }
            notification.count = 0
            notificationDao?.insertNotification(notification)

            sendBadgeCount(AppHostInfo.getApplicationContext(context), 0)
        }
    }


    fun sendBadgeCount(context: Context?, count: Int) {
        context ?: return

        // Sends the package name, the launcher activity class and the count in a badge-update
        // broadcast.
        val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
        intent.putExtra("badge_count_package_name", context.packageName)
        intent.putExtra(
            "badge_count_class_name",
            getLauncherActivityName(context)
        )
        intent.putExtra("badge_count", count)
        context.sendBroadcast(intent)
    }

    /**
     * Returns the first launcher activity in this package, or "" when the context is null or no
     * activity matches.
     */
    private fun getLauncherActivityName(context: Context?): String {
        if (context == null) {
            return ""
        }

        val intent = Intent("android.intent.action.MAIN").apply {
            addCategory("android.intent.category.LAUNCHER")
        }
        val resolves: List<ResolveInfo> =
            context.packageManager.queryIntentActivities(intent, 0)
        for (resolve in resolves) {
            // The query returns launcher activities from every app, so results are filtered to
            // this package.
            if (resolve.activityInfo.applicationInfo.packageName == context.packageName) {
                return resolve.activityInfo.name
            }
        }
        return ""
    }

    private fun buildPendingIntent(
        context: Context,
        pushInfo: PushInfo
    ): PendingIntent {
        val uri: Uri = PUSH_URI.toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri)

        val bundle = Bundle()
        bundle.putParcelable("push_info", pushInfo)
        intent.putExtras(bundle)

        // The request code comes from the push type, so pushes of the same type reuse one
        // PendingIntent, and FLAG_UPDATE_CURRENT swaps in the newest extras.
        return PendingIntent.getActivity(
            context,
            pushInfo.pushType.hashCode(),
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    companion object {
        private const val TAG = "PushReceiver"
        /**
         * Deep-link URI that the notification opens with ACTION_VIEW.
         */
        private const val PUSH_URI = "nativeselective://push"
    }
}
