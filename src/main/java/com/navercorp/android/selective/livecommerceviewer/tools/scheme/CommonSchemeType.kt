/*
 * Classifies a URL by its scheme. Naverapp and intent schemes map directly, any other scheme whose
 * host is close becomes CLOSE, and everything else is NONE.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.scheme

import android.net.Uri

internal enum class CommonSchemeType {
    NONE, UNSUPPORTED, // 없고, 때에 따라 지원않함
    NAVERAPP, // naverapp://{host}?~
    INTENT, // intent://{host}?~
    CLOSE, // host == close 인 경우

    ;

    companion object {

        private const val SCHEME_NAVER_APP = "naverapp"
        private const val SCHEME_INTENT = "intent"


        fun fromUri(uri: Uri): CommonSchemeType {

            return when(uri.scheme) {
                SCHEME_NAVER_APP -> NAVERAPP
                SCHEME_INTENT -> INTENT
                else -> {
                    if (uri.host == "close") CLOSE
                    else NONE
                }
            }
        }

        fun fromUrl(url: String): CommonSchemeType {
            return fromUri(Uri.parse(url))
        }
    }

    fun isClose(): Boolean {
        return this == CLOSE
    }
}
