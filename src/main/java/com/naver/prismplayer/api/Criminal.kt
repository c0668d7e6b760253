/*
 * Describes a deny-listed app by package name, a category string and a long version code, where -1
 * stands for any version.
 */
package com.naver.prismplayer.api

data class Criminal(
    val packageName: String,
    val sin: String,
    val longVersionCode: Long = -1L
) {
    val versionCode: Int
        get() = if (longVersionCode == -1L) -1 else longVersionCode.toInt()

    /**
     * The major part is the high 32 bits, while versionCode above keeps only the low 32 bits
     * through toInt.
     */
    val versionCodeMajor: Int
        get() = if (longVersionCode == -1L) -1 else (longVersionCode shr 32).toInt()

    companion object {
        const val NELO_TAG = "DENY_LIST_APP_INSTALLED_WARNING"

        const val SIN_MEDIA_BUTTON = "media_button"

        const val SIN_AUDIO_FOCUS = "audio_focus"

        const val SIN_SCREEN_RECORDER = "screen_recorder"
    }
}
