/*
 * Encodes a track's type, group index, track index and extra id as a track-scheme URI string, and
 * parses such strings back into the same fields. toString builds the string through buildUniqueId,
 * with trackTypeName turning the numeric type into the path; parse reads the query values and maps
 * the path back through parseTrackType, so the two name tables must stay in step.
 */
package com.naver.prismplayer.player.trackselection

import android.net.Uri
import com.naver.prismplayer.utils.appendQueries

/**
 * Identifies a track as a URI of the form `track:<type>?groupIndex=..&trackIndex=..&extraId=..`.
 */
data class TrackUniqueId(
    val group: Int = -1,
    val track: Int = -2,
    val extraId: String? = "none",
    val type: Int = -1
) {
    /**
     * Type 1 gives the path "audio"; a type outside 0..2 gives "unknown", which parses back to -1.
     */
    override fun toString() = buildUniqueId(group, track, extraId, type)

    /**
     * The extra id part, or null when the id has none.
     */
    val extraIdOrNull: String?
        get() = extraId?.takeIf { it != "none" }

    companion object {

        private const val TRACK_SCHEME = "track"
        private const val VIDEO_TYPE = "video"
        private const val AUDIO_TYPE = "audio"
        private const val TEXT_TYPE = "text"

        private const val GROUP_INDEX_KEY = "groupIndex"
        private const val TRACK_INDEX_KEY = "trackIndex"
        private const val EXTRA_ID_KEY = "extraId"

        private fun buildUniqueId(group: Int, track: Int, extraId: String? = "", type: Int): String {
            val builder = Uri.Builder().scheme(TRACK_SCHEME).path(trackTypeName(type))
            return builder.appendQueries(
                GROUP_INDEX_KEY to group,
                TRACK_INDEX_KEY to track,
                EXTRA_ID_KEY to extraId
            ).toString()
        }

        // 0 = video, 1 = audio, 2 = text
        private fun trackTypeName(type: Int) = when (type) {
            0 -> VIDEO_TYPE
            1 -> AUDIO_TYPE
            2 -> TEXT_TYPE
            else -> "unknown"
        }

        /**
         * Throws if groupIndex or trackIndex is absent (the !! calls) or is not an integer; a
         * missing extraId stays null rather than taking the "none" default.
         */
        fun parse(uniqueIdStr: String): TrackUniqueId {
            val uri = Uri.parse(uniqueIdStr)
            val group = uri.getQueryParameter(GROUP_INDEX_KEY)!!.toInt()
            val track = uri.getQueryParameter(TRACK_INDEX_KEY)!!.toInt()
            val extraId = uri.getQueryParameter(EXTRA_ID_KEY)
            val type = parseTrackType(uri.path)
            return TrackUniqueId(group, track, extraId, type)
        }

        /**
         * Any path that is not one of the three names, including a null path, gives -1.
         */
        private fun parseTrackType(s: String?): Int = when (s) {
            VIDEO_TYPE -> 0
            AUDIO_TYPE -> 1
            TEXT_TYPE -> 2
            else -> -1
        }
    }
}
