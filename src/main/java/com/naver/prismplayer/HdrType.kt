/*
 * Lists HDR formats with display labels and checks which ones a given Display can show.
 * getSupportedHdrTypes reads the mode's HDR types on API 34 and later, and the display's HDR
 * capabilities before that. It maps platform constants to entries and drops unknown ones.
 * isSupport then tests membership, where NONE always passes and HDR10_PLUS is judged by HDR10.
 */
package com.naver.prismplayer

import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.systemServiceOf

enum class HdrType(val displayName: String) {
    NONE("SDR"),
    HLG("HLG"),
    HDR10("HDR10"),
    HDR10_PLUS("HDR10+"),
    DOLBY_VISION("Dolby Vision");

    fun isHdr() = this != NONE

    companion object {
        /**
         * @deprecated 최신 Android 릴리즈에서 지원되지 않을 수도 있습니다.
         */
        @Deprecated(
            message = "최신 Android 릴리즈에서 지원되지 않을 수도 있습니다.",
            replaceWith = ReplaceWith("HdrType.getSupportedHdrTypes(display)")
        )
        /**
         * The list is computed once from the default display and never refreshed. A missing window
         * manager or display gives an empty list.
         */
        val supportedHdrTypes: List<HdrType> by lazy {
            val context = PrismPlayer.requireConfig.application.applicationContext
            val windowManager = context.systemServiceOf(WindowManager::class.java)
            val display = windowManager?.defaultDisplay

            display?.let { getSupportedHdrTypes(it) }.orEmpty()
        }

        /**
         * NONE은 항상 지원되며, HDR10_PLUS는 HDR10 지원 여부로 판단한다.
         */
        private fun containsHdrType(types: List<HdrType>, hdrType: HdrType) =
            when (hdrType) {
                NONE -> true
                HDR10_PLUS -> types.any { it == HDR10 }
                else -> types.any { it == hdrType }
            }

        fun getSupportedHdrTypes(display: Display): List<HdrType> {
            val supportedHdrTypes = when {
                Build.VERSION.SDK_INT >= 34 -> display.mode?.supportedHdrTypes
                else -> display.hdrCapabilities?.supportedHdrTypes
            } ?: return emptyList()
            return supportedHdrTypes.asList()
                .mapNotNull {
                    when {
                        it == Display.HdrCapabilities.HDR_TYPE_HLG -> HLG
                        it == Display.HdrCapabilities.HDR_TYPE_HDR10 -> HDR10
                        it == Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION -> DOLBY_VISION
                        // The HDR10_PLUS constant is matched only on Android Q and later. On older
                        // releases that value maps to null and is dropped.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                                && it == Display.HdrCapabilities.HDR_TYPE_HDR10_PLUS -> HDR10_PLUS
                        else -> null
                    }
                }
        }

        fun isSupport(display: Display, hdrType: HdrType) =
            containsHdrType(getSupportedHdrTypes(display), hdrType)

        /**
         * @deprecated 최신 Android 릴리즈에서 지원되지 않을 수도 있습니다.
         */
        @Deprecated(
            message = "최신 Android 릴리즈에서 지원되지 않을 수도 있습니다.",
            replaceWith = ReplaceWith("HdrType.isSupport(display, hdrType)")
        )
        fun isSupportedOnCurrentDisplay(hdrType: HdrType) =
            containsHdrType(supportedHdrTypes, hdrType)

    }
}
