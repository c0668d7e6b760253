/*
 * Creates this app's notification channels and posts push notifications through a
 * NotificationManager that is looked up once and then cached. createChannels first creates the
 * "IM" group, then creates a channel for each PushType that has allowFcm set and deletes the
 * channel of every other type. Each channel id is the type's name, and showNotification posts to
 * the channel named after the push's parsed type, so that channel must exist before the post.
 * Every post uses notification id 0, so each new push replaces the one already shown. The sound,
 * vibration and light defaults follow the device's current ringer mode.
 */
package com.navercorp.android.selective.npush

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.os.RemoteException
import androidx.core.app.NotificationCompat
import com.navercorp.android.selective.R
import com.navercorp.android.selective.common.tools.AndroidVersion
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.model.push.PushType
import com.navercorp.android.selective.nmodel.PushInfo

object NotificationHelper {
    /**
     * Stays null until a lookup returns a NotificationManager, so a failed lookup is retried on
     * the next call.
     */
    private var notificationManager: NotificationManager? = null


    /**
     * The group id given to every channel made in createChannel.
     */
    private const val CHANNEL_GROUP_ID = "IM"
    private const val SELECTIVE_TAG = "SELECTIVE"



    fun createChannels(context: Context) {
        createChannelGroup(context)

        // A type with allowFcm false has its channel removed if one exists, so it no longer shows
        // up in system settings.
        for (pushType in PushType.values()) {
            if (pushType.allowFcm) {
                createChannel(context, pushType)
            } else {
                deleteChannel(context, pushType)
            }
        }
    }

    fun showNotification(context: Context, pushInfo: PushInfo, intent: PendingIntent?) {
        // The channel id is the type name, which matches the ids given to channels in
        // createChannel.
        val builder = NotificationCompat.Builder(context, pushInfo.parsingPushType.name)

        val message = pushInfo.notificationMessage

        builder.apply {
            setContentText(message)
            // BigTextStyle lets a long message expand past the single collapsed line of content
            // text.
            setStyle(NotificationCompat.BigTextStyle().bigText(message))
            setTicker(message)

            setAutoCancel(true)
            setDefaults(getNotificationDefaults(context))
            setContentIntent(intent)
            setSmallIcon(R.drawable.icon_notification)
            setContentTitle(context.getString(R.string.app_name))
            setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.icon_notification_large))

            setCategory("msg")

            // Used by platforms without channels; where channels exist, the channel's
            // IMPORTANCE_HIGH sets the priority instead.
            setPriority(NotificationCompat.PRIORITY_HIGH)

            setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }

        // A fixed id of 0 means each push replaces the one before it; if no manager is found,
        // nothing is posted and no error is raised.
        getNotificationManager(context)?.notify(
            0,
            builder.build()
        )
    }

    /* Channel */
    private fun createChannel(context: Context, pushType: PushType) {
        // The visible channel name comes from the type's string resource, and the id is its enum
        // name.
        val channel = NotificationChannel(
            pushType.name,
            context.getString(pushType.resId),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            group = CHANNEL_GROUP_ID

        }

        // Public visibility shows the full message on the lock screen.
        channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC

        getNotificationManager(context)?.createNotificationChannel(channel)
    }

    private fun deleteChannel(context: Context, pushType: PushType) {
        try {
            // A RemoteException is dropped, so a failed delete never stops the remaining channels
            // from being created.
            getNotificationManager(context)?.deleteNotificationChannel(pushType.name)
        } catch (e: RemoteException) {
            // ignored
        }
    }

    private fun createChannelGroup(context: Context) {
        val channelGroup = NotificationChannelGroup(
            CHANNEL_GROUP_ID,
            ResourceUtils.getString(R.string.app_name)
        )
        getNotificationManager(context)?.createNotificationChannelGroup(channelGroup)
    }

    /**
     * Ringer mode mapping: null or unknown gives DEFAULT_ALL; silent gives DEFAULT_LIGHTS from
     * Nougat on, else DEFAULT_SOUND; vibrate gives DEFAULT_VIBRATE; normal gives DEFAULT_SOUND.
     */
    private fun getNotificationDefaults(context: Context?): Int {
        // The safe cast yields null for a null context or an unexpected service, and a null ringer
        // mode then selects DEFAULT_ALL.
        val audioManager = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        val ringerMode = audioManager?.ringerMode
        return when {
            ringerMode == null -> NotificationCompat.DEFAULT_ALL
            ringerMode == AudioManager.RINGER_MODE_SILENT -> when {
                AndroidVersion.overNougat() -> NotificationCompat.DEFAULT_LIGHTS

                else -> NotificationCompat.DEFAULT_SOUND
            }

            ringerMode == AudioManager.RINGER_MODE_VIBRATE -> NotificationCompat.DEFAULT_VIBRATE

            ringerMode == AudioManager.RINGER_MODE_NORMAL -> NotificationCompat.DEFAULT_SOUND
            else -> NotificationCompat.DEFAULT_ALL
        }
    }

    private fun getNotificationManager(context: Context): NotificationManager? {
        if (notificationManager != null) {
            return notificationManager
        }
        val systemService = context.getSystemService(Context.NOTIFICATION_SERVICE)
        // Any other result is stored as null, so the next call tries again rather than keeping a
        // bad value.
        notificationManager = if (systemService is NotificationManager) {
            systemService
        } else {
            null
        }
        return notificationManager
    }
}
