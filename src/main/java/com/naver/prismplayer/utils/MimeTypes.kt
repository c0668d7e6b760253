/*
 * Holds MIME type constants and derives a MIME type from a URL. The URL is cut down to its last
 * path segment, and the text after the last dot is looked up in a case-insensitive table. If that
 * finds nothing, the Smooth Streaming URL pattern, the platform MimeTypeMap and finally
 * application/octet-stream are tried. Helpers also split a MIME string into type and subtype, and
 * ask Media3 for the track type.
 */
package com.naver.prismplayer.utils

import android.webkit.MimeTypeMap
import androidx.media3.common.MimeTypes as Media3MimeTypes
import androidx.media3.common.util.UnstableApi
import java.util.Locale
import java.util.TreeMap

/**
 * MIME 타입 상수와, URL 의 파일 확장자로 MIME 타입을 판별하는 기능을 제공하는 객체
 */
@UnstableApi
object MimeTypes {
    const val AUDIO_AAC_LATM = "audio/mp4a-latm"
    const val AUDIO_MPEG = "audio/mpeg"
    const val AUDIO_MPEG_L1 = "audio/mpeg-L1"
    const val AUDIO_MPEG_L2 = "audio/mpeg-L2"
    const val AUDIO_MP4 = "audio/mp4"
    const val AUDIO_RAW = "audio/raw"
    const val AUDIO_G711_ALAW = "audio/g711-alaw"
    const val AUDIO_G711_MLAW = "audio/g711-mlaw"
    const val AUDIO_AC3 = "audio/ac3"
    const val AUDIO_E_AC3 = "audio/eac3"
    const val AUDIO_E_AC3_JOC = "audio/eac3-joc"
    const val AUDIO_AC4 = "audio/ac4"
    const val AUDIO_TRUEHD = "audio/true-hd"
    const val AUDIO_DTS = "audio/vnd.dts"
    const val AUDIO_DTS_HD = "audio/vnd.dts.hd"
    const val AUDIO_DTS_HD_LBR = "audio/vnd.dts.hd;profile=lbr"
    const val AUDIO_VORBIS = "audio/vorbis"
    const val AUDIO_OPUS = "audio/opus"
    const val AUDIO_AMR_NB = "audio/3gpp"
    const val AUDIO_AMR_WB = "audio/amr-wb"
    const val AUDIO_FLAC = "audio/flac"
    const val AUDIO_ALAC = "audio/alac"
    const val AUDIO_GSM = "audio/gsm"
    const val AUDIO_MP2T = "audio/mp2t"
    const val AUDIO_WEBM = "audio/webm"
    const val AUDIO_UNKNOWN = "audio/x-unknown"

    const val TEXT_VTT = "text/vtt"
    const val TEXT_SSA = "text/x-ssa"

    const val APPLICATION_MP4 = "application/mp4"
    const val APPLICATION_SUBRIP = "application/x-subrip"
    const val APPLICATION_TTML = "application/ttml+xml"
    const val APPLICATION_TX3G = "application/x-quicktime-tx3g"
    const val APPLICATION_MP4VTT = "application/x-mp4-vtt"
    const val APPLICATION_MP4CEA608 = "application/x-mp4-cea-608"

    const val APPLICATION_RAWCC = "application/x-rawcc"
    const val APPLICATION_VOBSUB = "application/vobsub"
    const val APPLICATION_PGS = "application/pgs"

    const val APPLICATION_SCTE35 = "application/x-scte35"
    const val APPLICATION_CAMERA_MOTION = "application/x-camera-motion"
    const val APPLICATION_EMSG = "application/x-emsg"
    const val APPLICATION_DVBSUBS = "application/dvbsubs"

    const val APPLICATION_EXIF = "application/x-exif"
    const val APPLICATION_ICY = "application/x-icy"

    const val VIDEO_MP4V = "video/mp4v-es"
    const val VIDEO_H264 = "video/avc"
    const val VIDEO_H265 = "video/hevc"
    const val VIDEO_VP8 = "video/x-vnd.on2.vp8"
    const val VIDEO_VP9 = "video/x-vnd.on2.vp9"
    const val VIDEO_AV1 = "video/av01"
    const val VIDEO_DIVX = "video/divx"

    const val VIDEO_DOLBY_VISION = "video/dolby-vision"
    const val VIDEO_AVI = "video/x-msvideo"

    /**
     * Must match the whole name: only ASCII letters, digits, '_', '.', '-', '(', ')' and '%', so a
     * name with a space, '=' or '+' is rejected.
     */
    private val FILE_NAME_PATTERN = Regex("[a-zA-Z_0-9\\.\\-\\(\\)\\%]+")

    /**
     * Applied to the whole URL, not the file name: it must end in .ism or .isml, optionally
     * followed by /manifest and a parenthesised suffix, so a trailing query string or fragment
     * prevents a match.
     */
    private val ISM_URL_PATTERN = Regex(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")

    /**
     * Case-insensitive keys, so "MP4" and "mp4" both give video/mp4; the map is built on first
     * use.
     */
    private val EXT_MAP by lazy {
        TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER).apply {
            put("bin", APPLICATION_OCTET_STREAM)
            put("m3u", APPLICATION_M3U8)
            put("m3u8", APPLICATION_M3U8)
            put("mpd", APPLICATION_MPD)
            put("mp4", VIDEO_MP4)
            put("vtt", TEXT_VTT)
            put("srt", APPLICATION_SUBRIP)
            put("sub", APPLICATION_DVBSUBS)
            put("webm", VIDEO_WEBM)
            put("h263", VIDEO_3GPP)
            put("h264", VIDEO_H264)
            put("h265", VIDEO_H265)
            put("hevc", VIDEO_H265)
            put("mpeg", VIDEO_MPEG)
            put("avi", VIDEO_AVI)
            put("aac", AUDIO_AAC_LATM)
            put("mp4a", AUDIO_MP4)
            put("dts", AUDIO_DTS)
            put("dtshd", AUDIO_DTS_HD)
            put("mpga", AUDIO_MPEG)
            put("weba", AUDIO_WEBM)
            put("zip", APPLICATION_ZIP)
            put("ts", VIDEO_MP2T)
        }
    }

    const val VIDEO = "video"
    const val AUDIO = "audio"
    const val TEXT = "text"
    const val IMAGE = "image"
    const val APPLICATION = "application"
    const val APPLICATION_ID3 = "$APPLICATION/id3"
    const val APPLICATION_CEA608 = "$APPLICATION/cea-608"
    const val APPLICATION_CEA708 = "$APPLICATION/cea-708"
    const val APPLICATION_M3U8 = "$APPLICATION/x-mpegURL"
    const val APPLICATION_APPLE_MPEGURL = "$APPLICATION/vnd.apple.mpegurl"
    const val APPLICATION_MPD = "$APPLICATION/dash+xml"
    const val APPLICATION_SMOOTH_STREAMING = "$APPLICATION/vnd.ms-sstr+xml"
    const val APPLICATION_WEBM = "$APPLICATION/webm"
    const val APPLICATION_OCTET_STREAM = "$APPLICATION/octet-stream"

    const val VIDEO_MP4 = "video/mp4"
    const val VIDEO_WEBM = "video/webm"
    const val VIDEO_MP2T = "video/mp2t"
    const val VIDEO_3GPP = "video/3gpp"
    const val VIDEO_MPEG = "video/mpeg"
    const val VIDEO_MPEG2 = "video/mpeg2"
    const val VIDEO_VC1 = "video/wvc1"
    const val VIDEO_UNKNOWN = "video/x-unknown"

    const val APPLICATION_ZIP = "application/zip"

    /**
     * Splits at '/' and accepts exactly two parts, both lowercased with Locale.US: "Video/MP4"
     * gives (video, mp4), while "video" or "a/b/c" gives null.
     */
    private fun String.splitMimeType(): Pair<String, String>? = split('/', limit = 3).takeIf { it.size == 2 }?.run {
        get(0).lowercase(Locale.US) to get(1).lowercase(Locale.US)
    }

    /**
     * Delegates to Media3, which maps a codec string such as "avc1.64001F" to its media MIME type
     * ("video/avc").
     */
    fun getCodecMimeType(codecPrefix: String?): String? {
        return Media3MimeTypes.getMediaMimeType(codecPrefix)
    }

    /**
     * "a.tar.gz" gives "gz", "a." gives an empty string, and a name without a dot, or no valid
     * name, gives null.
     */
    fun getFileExtension(url: String): String? {
        val fileName = getFileName(url)
        return fileName?.lastIndexOf('.')
            ?.takeIf { it >= 0 }
            ?.let { fileName.substring(it + 1) }
    }

    fun getFileName(url: String): String? {
        return url
            .takeIf { it.isNotEmpty() }
            ?.let { s ->
                var url = s.substring(0, s.lastIndexOf('#').takeIf { it > 0 } ?: s.length)
                val question = url.lastIndexOf('?')
                if (question > 0) {
                    url = url.substring(0, question)
                }
                // Keeps only the last path segment; a URL ending in '/' leaves an empty name and
                // yields null.
                val lastSlashIndex = url.lastIndexOf('/')
                if (lastSlashIndex >= 0) {
                    url = url.substring(lastSlashIndex + 1)
                }
                if (url.isNotEmpty() && FILE_NAME_PATTERN.matches(url)) {
                    url
                } else {
                    null
                }
            }
    }

    fun getSubType(mimeType: String?) = mimeType?.splitMimeType()?.second

    fun getType(mimeType: String?) = mimeType?.splitMimeType()?.first

    /**
     * Returns the lowercase top-level type string such as "video", not a Media3 track-type number.
     */
    fun getTrackType(mimeType: String?): String? {
        return getType(mimeType)
    }

    fun getMimeType(url: String): String {
        val fileName = getFileName(url) ?: return APPLICATION_OCTET_STREAM
        val ext = fileName.lastIndexOf('.')
            .takeIf { it >= 0 }
            ?.let { fileName.substring(it + 1) }
        if (ext.isNullOrEmpty()) {
            if (ISM_URL_PATTERN.matches(url)) {
                return APPLICATION_SMOOTH_STREAMING
            }
            return APPLICATION_OCTET_STREAM
        }
        // Unlisted extensions try the ISM pattern next ("x.ism" has extension "ism"), then
        // MimeTypeMap; a null result or a thrown exception gives octet-stream.
        return EXT_MAP[ext]
            ?: run {
                if (ISM_URL_PATTERN.matches(url)) {
                    return APPLICATION_SMOOTH_STREAMING
                }
                runCatching {
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext) ?: APPLICATION_OCTET_STREAM
                }.getOrElse {
                    APPLICATION_OCTET_STREAM
                }
            }
    }

    /**
     * Case-insensitive through the lowercasing in splitMimeType; a string without exactly one '/'
     * gives false.
     */
    fun isApplicationType(mimeType: String): Boolean = getType(mimeType) == APPLICATION

    // track types: 1 = audio, 2 = video, 3 = text
    fun isAudio(mimeType: String): Boolean = Media3MimeTypes.getTrackType(mimeType) == 1
    /**
     * Media3 counts some application types, such as application/x-subrip, as text, and reports
     * unrecognised types as unknown, so all three checks return false for those.
     */
    fun isText(mimeType: String): Boolean = Media3MimeTypes.getTrackType(mimeType) == 3
    fun isVideo(mimeType: String): Boolean = Media3MimeTypes.getTrackType(mimeType) == 2
}
