/*
 * Defines a web plugin that decides from a URL whether it handles a page and which WebModal title
 * type to show. The default matches parses the URL, checks the host against the host keywords and
 * then the path segments against the path keywords. Both checks must pass, so an empty keyword
 * list never matches.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.webplugin

import android.net.Uri
import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal interface IWebPlugin {
    val tag: String

    /**
     * @description 체크할 path 키워드 목록
     * - 비어있으면 매칭되지 않음.
     */
    val pathKeywords: List<String>

    /**
     * @description 체크할 host 키워드 목록
     * - 비어있으면 매칭되지 않음.
     */
    val hostKeywords: List<String>

    /**
     * @description WebModal의 타이틀 타입
     */
    fun getTitleType(title: String?, url: String, canGoBack: Boolean) : ShoppingLiveViewerWebModalTitleType

    /**
     * @description [pathKeywords]과 [hostKeywords]를 체크하는 함수
     */
    fun matches(url: String?): Boolean {
        return try {
            if (url == null) return false
            val uri = Uri.parse(url)
            val host = uri.host
            val pathList = uri.pathSegments
            // Host test is a substring test: a host of "m.shopping.naver.com" contains
            // "shopping.naver.com", and a null host fails.
            val hostMatch = hostKeywords.any { keyword ->
                host != null && host.contains(keyword)
            }
            Logger.debugLog(tag, "$tag > hostMatch : $hostMatch, url : $url")
            if (hostMatch.not()) return false
            // Segments must equal a keyword exactly and case-sensitively, so "/cart/list" matches
            // "cart" but "/carts" does not.
            val pathMatch = pathList.any { segment ->
                pathKeywords.any { keyword -> segment == keyword }
            }
            Logger.debugLog(tag, "$tag > pathMatch : $pathMatch, url : $url")
            pathMatch
        } catch (ie: Throwable) {
            // Any parse error is logged and counts as no match.
            ShoppingLiveViewerLogger.e(tag, "webPluginUrl > 파싱에러, url=$url", ie)
            false
        }
    }
}
