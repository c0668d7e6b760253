/*
 * Shows one tile from a thumbnail atlas, a bitmap of equal tiles in a row-major grid, one every
 * itemIntervalMs of video. setThumbnailInfo decodes and keeps the atlas. setProgress crops the
 * tile for a playback time, but only while the info's videoPath equals videoPath; otherwise it
 * clears the image and frees the atlas.
 */
package com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.navercorp.android.selective.live.tools.media.VideoThumbnailAtlasGenerator
import kotlin.math.min

class MediaControllerSeekThumbnailView : AppCompatImageView {
    var videoPath: String? = null
    private var bitmap: Bitmap? = null
    private var thumbnailInfo: VideoThumbnailAtlasGenerator.ThumbnailResultInfo? = null

    constructor(context: Context) : super(context) {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.init()
    }

    private fun init() {
        this.scaleType = ImageView.ScaleType.CENTER_CROP
    }

    fun setProgress(progress: Long) {
        // Both paths null also counts as a match. The image is cleared before the recycle so the
        // view never draws a recycled bitmap.
        if (this.thumbnailInfo?.videoPath != videoPath) {
            this.setImageBitmap(null)
            bitmap?.recycle()
            bitmap = null
            return
        }

        thumbnailInfo?.let { item ->
            val columnCount = item.thumbnailAtlasColumnCount
            item.thumbnailAtlasRowCount
            // Example: interval 1000ms, 5 columns and progress 12400 give index 12, row 2 and
            // column 2, cropped at (2×itemWidth, 2×itemHeight).
            val index = Math.round(progress.toFloat() / item.itemIntervalMs)
            var rowIndex = index / columnCount
            val atlas = bitmap ?: return
            // The row is capped at the last full row of the decoded atlas, so later times reuse
            // that row.
            rowIndex = min(
                atlas.height / item.itemHeight - 1,
                rowIndex
            )

            val columnIndex = index % columnCount

            setImageBitmap(
                Bitmap.createBitmap(
                    atlas, columnIndex * item.itemWidth,
                    rowIndex * item.itemHeight, item.itemWidth, item.itemHeight,
                    Matrix(), false
                )
            )
        }
    }

    fun setThumbnailInfo(info: VideoThumbnailAtlasGenerator.ThumbnailResultInfo?) {
        // The same atlas path with a loaded bitmap skips decoding again. A null path, or a file
        // that fails to decode, leaves bitmap null, and setProgress then leaves the image as it
        // is.
        if (info?.thumbnailAtlasPath == thumbnailInfo?.thumbnailAtlasPath && bitmap != null) {
            return
        }

        thumbnailInfo = info
        bitmap?.recycle()
        bitmap = BitmapFactory.decodeFile(info?.thumbnailAtlasPath)
    }
}
