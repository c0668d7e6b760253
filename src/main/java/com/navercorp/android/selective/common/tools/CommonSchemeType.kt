/*
 * Classifies a URL by its scheme into a handling category for `CommonSchemeHelper`. The scheme
 * comparison is case-sensitive. The selective scheme is further checked for a version query
 * parameter and a host.
 */
package com.navercorp.android.selective.common.tools

import android.net.Uri

enum class CommonSchemeType {
    NONE,
    UNSUPPORTED,
    NAVERAPP,
    INTENT,
    CLOSE;

    val isClose: Boolean get() = this == CLOSE

    companion object {
        private const val SUPPORTED_VERSION = "1"
        private const val SCHEME_NAVER_APP = "naverapp"
        private const val SCHEME_SELECTIVE = "selective"
        private const val SCHEME_INTENT = "intent"
        private const val QUERY_VERSION = "version"

        fun find(url: String) = find(Uri.parse(url))
        fun find(uri: Uri): CommonSchemeType {
            return when (uri.scheme) {
                SCHEME_NAVER_APP -> {
                    NAVERAPP
                }
                SCHEME_INTENT -> {
                    INTENT
                }
                SCHEME_SELECTIVE -> {
                    if (SUPPORTED_VERSION != uri.getQueryParameter(QUERY_VERSION))
                        return UNSUPPORTED

                    // The host is uppercased, so "close" and "Close" both match.
                    when (uri.host?.uppercase()) {
                        "CLOSE" -> CLOSE
                        else -> NONE
                    }
                }
                else -> {
                    NONE
                }
            }
        }
    }
}
