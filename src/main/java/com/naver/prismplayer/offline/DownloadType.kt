/*
 * Lists the download formats. Only DASH and HLS carry a MIME type; the others have null. fromName
 * resolves a name, falling back to PROGRESSIVE.
 */
package com.naver.prismplayer.offline

enum class DownloadType(val mimeType: String?) {
    DASH("application/dash+xml"),
    HLS("application/x-mpegURL"),
    PROGRESSIVE(null),
    AUDIO_CLOUD(null),
    SHLS(null),
    NCG(null);

    companion object {

        /**
         * Null, empty or unmatched names give PROGRESSIVE; with the default ignoreCase false,
         * "dash" also gives PROGRESSIVE.
         */
        fun fromName(name: String?, ignoreCase: Boolean = false): DownloadType =
                if (name.isNullOrEmpty()) {
                    PROGRESSIVE
                } else {
                    values().firstOrNull {
                        it.name.equals(name, ignoreCase = ignoreCase)
                    } ?: PROGRESSIVE
                }
    }
}
