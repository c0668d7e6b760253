package com.navercorp.vtech.vodsdk.utilities

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import com.navercorp.vtech.filemanager.PrismFileManager

/**
 * Draws thumbnails of a video, one every intervalMs from the start, into one atlas bitmap of atlasWidth x
 * atlasHeight: itemWidth x itemHeight cells, left to right then top to bottom, as many as fit. The work runs on
 * its own thread; the listener is called on the thread that asked (or the main thread when that has no looper).
 */
class ThumbnailAtlasGenerator private constructor(
    private val atlasWidth: Int,
    private val atlasHeight: Int
) {
    interface OnThumbnailAtlasGeneratorListener {
        fun onError(ex: Exception?)

        fun onProgress(progress: Int, total: Int)

        fun onResult(bitmap: Bitmap?, thumbnailCount: Int, columnCount: Int, rowCount: Int, expectedThumbnailCount: Int)
    }

    private val thread = HandlerThread("ThumbnailAtlasGenerator").apply { start() }
    private val worker = Handler(thread.looper)

    @Volatile
    private var released = false

    fun generateAsync(
        videoUri: Uri,
        itemWidth: Int,
        itemHeight: Int,
        intervalMs: Int,
        listener: OnThumbnailAtlasGeneratorListener
    ) {
        require(itemWidth > 0 && itemHeight > 0 && intervalMs > 0)
        val callback = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        worker.post {
            try {
                generate(videoUri, itemWidth, itemHeight, intervalMs, listener, callback)
            } catch (e: Exception) {
                callback.post { listener.onError(e) }
            }
        }
    }

    private fun generate(
        videoUri: Uri,
        itemWidth: Int,
        itemHeight: Int,
        intervalMs: Int,
        listener: OnThumbnailAtlasGeneratorListener,
        callback: Handler
    ) {
        val columnCount = atlasWidth / itemWidth
        val rowCount = atlasHeight / itemHeight
        val retriever = MediaMetadataRetriever()
        try {
            PrismFileManager.openParcelFileDescriptor(videoUri, "r").use { pfd ->
                retriever.setDataSource(pfd.fileDescriptor)
                val durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
                // One thumbnail per interval that starts inside the video, at most as many as the atlas holds.
                val expected = ((durationMs + intervalMs - 1) / intervalMs).toInt()
                val total = minOf(expected, columnCount * rowCount)
                val atlas = Bitmap.createBitmap(atlasWidth, atlasHeight, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(atlas)
                var count = 0
                for (i in 0 until total) {
                    if (released) return
                    val frame = retriever.getFrameAtTime(i * intervalMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                    if (frame != null) {
                        val left = (i % columnCount) * itemWidth
                        val top = (i / columnCount) * itemHeight
                        canvas.drawBitmap(frame, null, Rect(left, top, left + itemWidth, top + itemHeight), null)
                        frame.recycle()
                        count++
                    }
                    val progress = i + 1
                    callback.post { listener.onProgress(progress, total) }
                }
                val thumbnailCount = count
                callback.post { listener.onResult(atlas, thumbnailCount, columnCount, rowCount, expected) }
            }
        } finally {
            retriever.release()
        }
    }

    fun release() {
        released = true
        thread.quitSafely()
    }

    companion object {
        @JvmStatic
        fun createThumbnailAtlasGenerator(atlasWidth: Int, atlasHeight: Int): ThumbnailAtlasGenerator =
            ThumbnailAtlasGenerator(atlasWidth, atlasHeight)
    }
}
