/*
 * A Media3 download service base that requires a nonzero foreground notification id and stops
 * failures in the superclass from escaping its lifecycle methods. If creation fails, it still
 * enters the foreground, with a notification built from the unmet requirements and no downloads.
 * If a start command fails, it logs the intent's action, content id, request and decoded meta
 * through the attached printer, if there is one. It then removes the notification and stops for
 * that start id. The download manager comes from the shared DownloadManager object, and no
 * Scheduler is supplied.
 */
package com.naver.prismplayer.offline

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import com.naver.prismplayer.logger.Logger
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.scheduler.Scheduler

abstract class DownloadService : androidx.media3.exoplayer.offline.DownloadService {

    /**
     * Kept here because the fallback startForeground in onCreate needs the id that only the
     * superclass otherwise holds.
     */
    private val foregroundNotificationId: Int

    protected constructor(foregroundNotificationId: Int) : super(foregroundNotificationId) {
        // startForeground does not accept an id of 0, so the fallback in onCreate depends on this
        // check.
        checkForegroundId(foregroundNotificationId)
        this.foregroundNotificationId = foregroundNotificationId
    }

    protected constructor(
            foregroundNotificationId: Int,
            foregroundNotificationUpdateInterval: Long
    ) : super(foregroundNotificationId, foregroundNotificationUpdateInterval) {
        checkForegroundId(foregroundNotificationId)
        this.foregroundNotificationId = foregroundNotificationId
    }

    protected constructor(
            foregroundNotificationId: Int,
            foregroundNotificationUpdateInterval: Long,
            channelId: String?,
            channelNameResourceId: Int,
            channelDescriptionResourceId: Int
    ) : super(
            foregroundNotificationId,
            foregroundNotificationUpdateInterval,
            channelId,
            channelNameResourceId,
            channelDescriptionResourceId
    ) {
        checkForegroundId(foregroundNotificationId)
        this.foregroundNotificationId = foregroundNotificationId
    }

    private fun checkForegroundId(foregroundNotificationId: Int) {
        if (foregroundNotificationId == 0) {
            throw IllegalArgumentException("Invalid foreground notification id: $foregroundNotificationId")
        }
    }

    override fun onCreate() {
        try {
            super.onCreate()
        } catch (e: Throwable) {
            val notMetRequirements = DownloadManager.notMetRequirements.toFlags()
            // The list of downloads is empty; the notification only reflects the unmet
            // requirements, passed as their bit flags.
            val notification = getForegroundNotification(emptyList(), notMetRequirements)
            // From API 29 the overload with a foreground service type is used, and data sync is
            // passed.
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(foregroundNotificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
            } else {
                startForeground(foregroundNotificationId, notification)
            }
        }
    }

    override fun onDestroy() {
        try {
            super.onDestroy()
        } catch (e: Throwable) {
            // ignored
        }
    }

    /**
     * Any failure in the superclass is turned into a logged, stopped, not-sticky start instead of
     * an exception.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return try {
            super.onStartCommand(intent, flags, startId)
        } catch (e: Throwable) {
            logger?.let { printer ->
                val action = intent?.action
                val contentId = intent?.getStringExtra("content_id")
                // API 33 added the typed getParcelableExtra; older versions use the untyped form.
                val downloadRequest = if (Build.VERSION.SDK_INT >= 33) {
                    intent?.getParcelableExtra("download_request", DownloadRequest::class.java)
                } else {
                    intent?.getParcelableExtra<DownloadRequest>("download_request")
                }
                // The request block is added only when the intent carries a DownloadRequest. The
                // meta line is added only when its data decodes to a DownloadMeta.
                val log = "[DownloadService::onStartCommand]\n" +
                    "class: ${this::class.java.name}\n" +
                    "intentAction: ${action}\n" +
                    "contentId: $contentId\n" +
                    if (downloadRequest == null) ""
                    else "downloadRequest: {" +
                        "\n  id: ${downloadRequest.id}" +
                        "\n  uri: ${downloadRequest.uri}" +
                        "\n  mimeType: ${downloadRequest.mimeType}" +
                        "\n}" + "\n" +
                        DownloadMeta.fromBytes(downloadRequest.data)?.let { meta ->
                            "downloadMeta: ${meta.toJson().toString(2)}" + "\n"
                        }.orEmpty()

                // Logs through the configured printer, then restores the previous one
                val previousPrinter = Logger.printer
                Logger.printer = printer
                Logger.warn("DownloadService", "")
                Logger.warn("DownloadService", log, e)
                Logger.printer = previousPrinter
            }

            // stopSelf(startId) stops the service only if startId is the latest start request, so
            // a newer command keeps it running.
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
            stopSelf(startId)

            // The system will not recreate the service for this failed command after it is killed.
            Service.START_NOT_STICKY
        }
    }

    /**
     * checkNotNull throws IllegalStateException while the shared manager has not been created.
     */
    override fun getDownloadManager(): androidx.media3.exoplayer.offline.DownloadManager =
            checkNotNull(DownloadManager.getDownloadManager())

    /**
     * final, so subclasses cannot supply a scheduler.
     */
    final override fun getScheduler(): Scheduler? = null

    companion object {

        const val FOREGROUND_NOTIFICATION_ID = 2231
        private const val FOREGROUND_NOTIFICATION_ID_FALLBACK = 2230

        const val DOWNLOAD_CHANNEL_ID = "prismplayer_download_channel"

        /**
         * Volatile, so a printer attached from any thread is seen by onStartCommand.
         */
        @JvmStatic
        @Volatile
        var logger: Logger.Printer? = null

        /**
         * Routes the log of a failed command to [printer] (SupportConfiguration attaches Nelo);
         * null detaches it.
         */
        @JvmStatic
        fun attachLogger(printer: Logger.Printer?) {
            logger = printer
        }

    }
}
