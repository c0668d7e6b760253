/*
 * Classifies a Uri for LiveSchemeHelper by checking, in order, the scheme, the version query and
 * the host. A wrong scheme always gives NONE, and a wrong version gives UNSUPPORTED whatever the
 * host.
 */
package com.navercorp.android.selective.live.tools

import android.net.Uri
import java.util.Locale

enum class LiveSchemeType {
    NONE,           // 라이브스킴 아닌경우
    UNSUPPORTED,    // 지원하지 않는 스킴
    LIVE,           // 라이브리스트 리딩
    LIVERESERVE,    // 예고탭 리딩
    SHORTCLIP,      // 선클 재생, videoInfo
    CREATESHORTCLIP;// 선클 만들기

    companion object {
        const val QUERY_PARAM_VIDEO_INFO = "videoInfo"
        private const val SCHEME_SELECTIVE = "selective"
        private const val QUERY_VERSION = "version"
        private const val SUPPORTED_VERSION = "1"

        fun find(uri: Uri): LiveSchemeType {
            if (uri.scheme != SCHEME_SELECTIVE) {
                return NONE
            }

            // Exact string match, so a missing version (null) and version=2 both give UNSUPPORTED.
            if (SUPPORTED_VERSION != uri.getQueryParameter(QUERY_VERSION)) {
                return UNSUPPORTED // 지원하지 않는 버전
            }

            LiveSchemeType.entries.forEach {
                if (it.name == uri?.host?.uppercase(Locale.getDefault())) {
                    return it
                }
            }

            return UNSUPPORTED
        }
    }
}
