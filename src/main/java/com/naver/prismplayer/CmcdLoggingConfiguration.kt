/*
 * Holds CMCD logging settings: off by default, in MODE_STANDARD transmission mode, with an empty
 * map of custom key-value data.
 */
package com.naver.prismplayer

data class CmcdLoggingConfiguration(
    val enabled: Boolean = false,
    val dataTransmissionMode: Int = MODE_STANDARD,
    val customDatas: Map<String, String> = mapOf()
) : PlaybackMarker {
    companion object {
        const val MODE_NONE = 0

        const val MODE_STANDARD = 1

        @Retention(AnnotationRetention.SOURCE)
        annotation class SourceOnlyAnnotation
    }
}
