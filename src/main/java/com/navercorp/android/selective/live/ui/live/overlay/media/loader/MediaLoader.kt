/*
 * Finds the media-store record for a video file path and attaches a thumbnail path to it.
 * getVideoInfo scans every external video row, newest modified first, and keeps the first row
 * whose path equals the requested one and exists on disk. It then looks up the thumbnail path by
 * the row's id through getVideoThumbnailPath. If no thumbnail path is found, it calls
 * getVideoThumbnail, throws the bitmap away and looks the path up again. The trace section opened
 * at the start is closed on every return path.
 */
package com.navercorp.android.selective.live.ui.live.overlay.media.loader

import android.content.Context
import android.graphics.Bitmap
import android.os.Trace
import android.provider.MediaStore
import com.navercorp.android.selective.live.model.live.media.VideoMediaStoreModel
import com.navercorp.android.selective.live.ui.live.overlay.util.CursorUtil
import java.io.File

object MediaLoader {
    /**
     * Get video info by given video file path
     */
    fun getVideoInfo(context: Context, path: String): VideoMediaStoreModel? {
        Trace.beginSection("getVideoInfo")

        val contentResolver = context.contentResolver

        // A null cursor ends the lookup at once, with the trace section closed first so it stays
        // balanced.
        val cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC")
                ?: return null.also { Trace.endSection() }

        var model: VideoMediaStoreModel? = null
        if (cursor.moveToFirst()) {
            do {
                val imageItem = VideoMediaStoreModel.getInstance(cursor)

                val data = imageItem.data
                // Rows whose data path is null or whose file no longer exists are skipped before
                // the path comparison.
                if (data != null && File(data).exists()) {
                    if (data == path) {
                        model = imageItem
                        break
                    }
                }
            } while (cursor.moveToNext())
        }

        // Runs both after the loop ends and after the break, so the cursor is closed whether or
        // not a match was found.
        cursor.close()

        if (model == null) {
            Trace.endSection()
            return null
        }

        val id = model.id
        if (id != null) {
            val videoId = id.toLong()

            model.thumbnail = getVideoThumbnailPath(context, videoId)
            if (model.thumbnail == null) {
                // Requesting the thumbnail makes the media store generate it, so the path can be read again
                val bitmap = getVideoThumbnail(context, videoId)
                // Only the side effect of the request is needed, so the bitmap memory is released
                // at once.
                bitmap?.recycle()

                model.thumbnail = getVideoThumbnailPath(context, videoId)
            }
        }
        Trace.endSection()
        return model
    }

    fun getVideoThumbnail(context: Context, videoId: Long): Bitmap? {
        return MediaStore.Video.Thumbnails.getThumbnail(context.contentResolver, videoId,
                MediaStore.Images.Thumbnails.MINI_KIND, null)
    }

    fun getVideoThumbnailPath(context: Context, videoId: Long): String? {
        var filePath: String? = null

        val cursor = context.contentResolver.query(
                MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Video.Thumbnails._ID, MediaStore.Video.Thumbnails.DATA),
                MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
                arrayOf(videoId.toString() + ""),
                null)

        if (cursor!!.moveToFirst()) {
            // Only the first matching thumbnail row is read; with no row the path stays null.
            filePath = CursorUtil.getString(cursor, MediaStore.Video.Thumbnails.DATA)
        }

        cursor.close()

        return filePath
    }
}
