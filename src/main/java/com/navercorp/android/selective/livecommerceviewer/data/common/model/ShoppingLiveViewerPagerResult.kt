/*
 * Holds a swipe lookup result as a current page between previous and next page lists, and flattens
 * it into the list the pager shows. getList and getPrevSize agree on layout: the current item sits
 * at index getPrevSize(), so callers can position on it. The paging keys tell whether more pages
 * exist in each direction.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrlMaker

data class ShoppingLiveViewerPagerResult(
    val current: ShoppingLiveViewerPageResult?,
    val prevPager: ShoppingLiveViewerPagerListResult?,
    val nextPager: ShoppingLiveViewerPagerListResult?,
) {
    /**
     * 스와이프 조회 결과로 전체 리스트 생성
     * 현재페이지 정보가 없으면 시청정보로 만든 기본값을 현재페이지 정보로 추가
     * @param viewerRequestInfo 현재페이지 기본값을 만들 시청정보
     */
    fun getList(viewerRequestInfo: ShoppingLiveViewerRequestInfo): List<ShoppingLiveViewerPageResult> {
        // This item replaces current only when the result has none, and its vid is always null.
        val defaultCurrentItem = ShoppingLiveViewerPageResult(
            id = viewerRequestInfo.viewerId,
            standByImageUrl = viewerRequestInfo.standByImageUrl,
            vid = null,
            linkUrl = viewerRequestInfo.url,
            backgroundImageUrl = viewerRequestInfo.backgroundImageUrl,
            recommend = viewerRequestInfo.recommend,
            recommendTooltip = viewerRequestInfo.recommendTooltip,
            event = viewerRequestInfo.isEventViewer
        )

        // Example: 2 previous items, a null current and 3 next items give a 6-item list with the
        // default item at index 2.
        return ArrayList<ShoppingLiveViewerPageResult>().also {
            it.addAll(prevPager?.contents ?: emptyList())
            it.add(current ?: defaultCurrentItem)
            it.addAll(nextPager?.contents ?: emptyList())
        }
    }

    /**
     * 이전 페이지 리스트의 개수
     */
    fun getPrevSize(): Int {
        return prevPager?.contents?.size ?: 0
    }

    fun hasPrevKey(): Boolean {
        // True when the previous list exists and has a non-null key, even if its contents are
        // empty.
        return prevPager?.pagingKey != null
    }

    fun hasNextKey(): Boolean {
        return nextPager?.pagingKey != null
    }

    /**
     * 스와이프 조회 결과의 현재페이지 url과 현재 시청정보의 url 비교
     */
    fun isCurrentViewerUrlChanged(currentViewerRequestInfo: ShoppingLiveViewerRequestInfo): Boolean {
        val manager = ShoppingLiveViewerSdkConfigsManager
        var linkUrl = current?.linkUrl
        // For an external viewer the link is rewritten with the external service id before the
        // comparison.
        if (manager.isExternalViewer()) {
            linkUrl = linkUrl?.let {
                ShoppingLiveViewerUrlMaker.makeExternalViewerUrl(
                    it,
                    manager.externalServiceId
                )
            }
        }
        // A missing current page or link counts as unchanged. Otherwise the comparison goes to
        // isViewerUrlChanged on a request built from the link alone.
        return if (current != null && linkUrl != null) {
            currentViewerRequestInfo.isViewerUrlChanged(
                ShoppingLiveViewerRequestInfo(
                    linkUrl
                )
            )
        } else {
            false
        }
    }
}
