/*
 * Models one picked media file and decides whether it can be used, either as overlay media or as a
 * short clip. checkMediaValidation branches on isShortClipMedia. The short-clip path sorts the
 * video into a ShortClipVideoInvalidType. The overlay path checks the file size first, then image
 * or video properties. A failure shows a toast and returns false. Callers fill the metadata fields
 * after construction; the fields pass through a Parcel in a fixed order and convert into Media or
 * ShortClipVideoInfo models, and equality looks only at path and mimeType.
 */
package com.navercorp.android.selective.live.model.live.mediapicker.media

import android.os.Parcel
import android.os.Parcelable
import android.util.Size
import com.naver.prismplayer.utils.toLowerCaseUs
import com.navercorp.android.selective.common.tools.utils.DateUtil
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.model.live.room.studio.AssetType
import com.navercorp.android.selective.live.model.live.room.studio.Media
import com.navercorp.android.selective.live.tools.LiveToastUtils
import com.navercorp.android.selective.live.ui.live.mediapicker.MediaPickerExifUtils
import com.navercorp.android.selective.live.ui.live.shortclip.ShortClipVideoInfo
import java.io.File
import java.util.Locale
import kotlin.jvm.JvmField

@Suppress("LeakingThis")
open class MediaItem(
    var path: String?,
    val mimeType: String,
) : ImageContainer, VideoContainer, Parcelable {

    /**
     * Read from disk on first access and cached, so a later change to path does not refresh it; a
     * missing file has length 0.
     */
    private val fileSize by lazy {
        return@lazy File(path!!).length()
    }

    /**
     * Null until setHorizontalRatioValue runs, and null counts as not horizontal in the short-clip
     * check.
     */
    private var isHorizontalRatio: Boolean? = null
    var isShortClipMedia: Boolean = false
    var id = 0L
    var dateTaken = 0L
    var width = 0
    var height = 0
    var orientation = 0

    // video object start
    var videoDuration = 0L
    var videoFps = 0f
    var format = ""
    var bucketId: String? = null
    var displayName = ""
    // video object finished

    constructor(mimeType: String) : this(null, mimeType)

    /**
     * Reads fields in exactly the order writeToParcel writes them; isShortClipMedia and
     * isHorizontalRatio are not in the parcel, so they come back as their defaults.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(), parcel.readString() ?: ""
    ) {
        id = parcel.readLong()
        dateTaken = parcel.readLong()
        width = parcel.readInt()
        height = parcel.readInt()
        orientation = parcel.readInt()
        videoDuration = parcel.readLong()
        videoFps = parcel.readFloat()
        format = parcel.readString().toString()
        bucketId = parcel.readString()
        displayName = parcel.readString().toString()
    }

    /**
     * Returns false for a null path or a size of 0 or less; the toast appears only for IMAGE or
     * VIDEO types, and other types fail without one.
     */
    private fun checkFileSize(): Boolean {
        if (path != null) {
            if (fileSize <= 0) {
                when (mimeType) {
                    MimeType.IMAGE -> {
                        LiveToastUtils.show(R.string.live_mediapicker_message_malformed_image)
                    }

                    MimeType.VIDEO -> {
                        LiveToastUtils.show(R.string.live_mediapicker_message_malformed_video)
                    }
                }

                return false
            }
            return true
        }
        return false
    }

    private fun checkImageFile(): Boolean {
        if (!validateImageSize()) {
            LiveToastUtils.show(R.string.live_mediapicker_message_malformed_image)
            return false
        }
        return true
    }

    /**
     * Any mimeType other than VIDEO, including EXTRA, takes the image checks; && stops on a failed
     * size check, so the later checks never run on an empty file.
     */
    private fun checkOverlayMediaValidation(): Boolean {
        return if (mimeType == MimeType.VIDEO) checkFileSize() && checkVideoFile() else checkFileSize() && checkImageFile()
    }

    private fun checkVideoFile(): Boolean {
        if (width == 0 || height == 0) {
            LiveToastUtils.show(R.string.live_mediapicker_message_malformed_video)
            return false
        }
        // Resolution compares pixel counts, so orientation does not matter: 1080x1920 passes,
        // while 2560x1440 fails (3,686,400 > 2,073,600). For frame rate, 30 fps passes and 60
        // fails.
        if (isVideoResolutionHigherThanFHD(width, height) || isVideoFpsHigher()) {
            LiveToastUtils.show(R.string.live_mediapicker_message_high_resolution)
            return false
        }
        if (isNotFormatSupported()) {
            LiveToastUtils.show(R.string.live_mediapicker_message_format_is_not_supported)
            return false
        }
        return true
    }

    /**
     * Returns NONE for any item that is not a short-clip video. The checks run in order and the
     * first hit wins, so a horizontal 10-minute clip reports OVER_DURATION_VIDEO.
     */
    fun getShortClipVideoInvalidType(showToast: Boolean = true): ShortClipVideoInvalidType {
        if (isShortClipMedia && mimeType == MimeType.VIDEO) {
            val invalidType = when {
                // The accepted range is 5001 to 119999 ms: 5000 ms or 120000 ms gives
                // OVER_DURATION_VIDEO, while 60000 ms passes.
                videoDuration !in SHORT_CLIP_VIDEO_MIN_DURATION + 1 until SHORT_CLIP_VIDEO_UNNECESSARY_EDIT_MAX_DURATION -> ShortClipVideoInvalidType.OVER_DURATION_VIDEO
                isHorizontalRatio == true -> ShortClipVideoInvalidType.HORIZONTAL_VIDEO
                // Lower-cases format and looks for an exact match; with no match firstOrNull gives
                // null, so "MP4" passes and "mkv" gives UN_SUPPORT_VIDEO.
                SHORT_CLIP_SUPPORTED_VIDEO_FORMAT.firstOrNull(format.toLowerCaseUs()::equals)
                    .isNullOrEmpty() -> ShortClipVideoInvalidType.UN_SUPPORT_VIDEO

                fileSize > SHORT_CLIP_VIDEO_MAX_FILE_SIZE -> ShortClipVideoInvalidType.OVERSIZE_VIDEO
                else -> ShortClipVideoInvalidType.NONE
            }

            if (showToast && invalidType.isNotNone) {
                LiveToastUtils.show(invalidType.message)
            }

            return invalidType
        }

        return ShortClipVideoInvalidType.NONE
    }

    /**
     * Square sizes count as horizontal, for example 1080x1080.
     */
    private fun isHorizontal(size: Size): Boolean {
        return size.width >= size.height
    }

    /**
     * Lower-cases with the default locale before comparing against wmv and webm.
     */
    private fun isNotFormatSupported(): Boolean {
        return format.lowercase(Locale.getDefault()) == FORMAT_WMV || format.lowercase(Locale.getDefault()) == FORMAT_WEBM
    }

    private fun isVideoFpsHigher(): Boolean {
        return videoFps > FPS_30
    }

    private fun isVideoResolutionHigherThanFHD(width: Int, height: Int): Boolean {
        return width * height > FHD_HEIGHT * FHD_WIDTH
    }

    /**
     * When width or height is 0, reads the size from the file through MediaPickerExifUtils and
     * stores it into width and height, so this check changes the item; a null path or a zero
     * dimension fails.
     */
    private fun validateImageSize(): Boolean {
        if (width == 0 || height == 0) {
            if (path == null) return false
            val imageSize = MediaPickerExifUtils.getImageSizeFromPath(path!!)
            if (imageSize.x == 0 || imageSize.y == 0) {
                return false
            }
            width = imageSize.x
            height = imageSize.y
        }
        return true
    }

    /**
     * A short-clip item that is not a video passes here, because getShortClipVideoInvalidType
     * returns NONE for it.
     */
    fun checkMediaValidation(): Boolean {
        return if (isShortClipMedia) {
            getShortClipVideoInvalidType(showToast = true).isNone
        } else {
            checkOverlayMediaValidation()
        }
    }

    /**
     * Stores the AssetType ordinal, so the value depends on that enum's declaration order; EXTRA
     * and any unknown type map to IMAGE, and a null path becomes an empty thumbnailUri.
     */
    fun convertMedia(): Media {
        val type = when (mimeType) {
            MimeType.IMAGE -> AssetType.IMAGE.ordinal
            MimeType.VIDEO -> AssetType.VIDEO.ordinal
            else -> AssetType.IMAGE.ordinal
        }
        return Media(
            id = id,
            type = type,
            thumbnailUri = path ?: "",
            duration = videoDuration,
            title = displayName,
        )
    }

    /**
     * The same local path serves as both the video path and the thumbnail path.
     */
    fun convertShortClipModel(): ShortClipVideoInfo {
        return ShortClipVideoInfo(
            null,
            duration = videoDuration,
            path = path ?: "",
            thumbnailPath = path ?: "",
            isLocalData = true,
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Items are equal when path and mimeType match; id, size and all other metadata are ignored.
     */
    override fun equals(other: Any?): Boolean {
        val item = other as? MediaItem
        return item != null && path == item.path && mimeType == item.mimeType
    }

    /**
     * Hashes the concatenated text, which turns a null path into "null", so items that are equal
     * under equals still hash the same.
     */
    override fun hashCode(): Int {
        return (path + mimeType).hashCode()
    }

    /**
     * This order must match the Parcel constructor, so a new field needs a change in both places.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(mimeType)
        parcel.writeLong(id)
        parcel.writeLong(dateTaken)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(orientation)
        parcel.writeLong(videoDuration)
        parcel.writeFloat(videoFps)
        parcel.writeString(format)
        parcel.writeString(bucketId)
        parcel.writeString(displayName)
    }

    /**
     * Each item counts as one image or one video according to mimeType; EXTRA counts as neither.
     */
    override val imageCount: Int
        get() = if (mimeType == MimeType.IMAGE) 1 else 0

    override val videoCount: Int
        get() = if (mimeType == MimeType.VIDEO) 1 else 0

    fun getFormattedDuration(): String {
        return DateUtil.getHMMSS(videoDuration)
    }

    fun isGif(): Boolean {
        return path?.lowercase(Locale.ROOT)?.endsWith(".gif") == true
    }

    /**
     * Only the first call sets the value; later calls with other sizes are ignored.
     */
    fun setHorizontalRatioValue(size: Size) {
        if (isHorizontalRatio == null) {
            isHorizontalRatio = isHorizontal(size)
        }
    }

    object MimeType {
        const val IMAGE: String = "image/*"
        const val VIDEO: String = "video/*"
        const val EXTRA: String = "extra/*"
    }

    companion object {
        private const val FPS_30 = 30
        private const val FHD_WIDTH = 1920
        private const val FHD_HEIGHT = 1080
        private const val FORMAT_WEBM = "webm"
        private const val FORMAT_WMV = "wmv"

        /**
         * Compared against the lower-cased format in getShortClipVideoInvalidType, so entries must
         * stay lower case to match.
         */
        val SHORT_CLIP_SUPPORTED_VIDEO_FORMAT: ArrayList<String> = arrayListOf(
            "mp4",
            "avi",
            "mov",
            "mpeg",
            "asf",
            "swf",
            "wmv",
            "k3g",
            "webm",
            "flw",
            "3gpp",
            "mtv",
        )

        const val SHORT_CLIP_VIDEO_MIN_DURATION = 5 * 1000L
        const val SHORT_CLIP_VIDEO_UNNECESSARY_EDIT_MAX_DURATION = 2 * 60 * 1000L // 2 minutes
        const val SHORT_CLIP_VIDEO_MAX_DURATION = 30 * 60 * 1000L // 30 minutes
        /**
         * 17 × 1024³ = 18,253,611,008 bytes, compared against fileSize.
         */
        const val SHORT_CLIP_VIDEO_MAX_FILE_SIZE = 17 * 1024 * 1024 * 1024L // 17 GiB

        @JvmField
        val CREATOR = object : Parcelable.Creator<MediaItem> {
            override fun createFromParcel(parcel: Parcel): MediaItem {
                return MediaItem(parcel)
            }

            override fun newArray(size: Int): Array<MediaItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
