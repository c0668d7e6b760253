package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.view.ViewTreeObserver
import android.widget.ScrollView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.setHeight

/**
 * Pre-draw check that keeps the ScrollView no taller than the controller's svMaxHeight so its
 * content can scroll.
 */
internal class ScrollViewMaxHeightDetector(
    private val scrollView: ScrollView,
) : ViewTreeObserver.OnPreDrawListener {
    /**
     * ScrollView의 높이를 체크한다.
     * 높이가 최대 높이를 넘어가면 최대 높이로 설정해 스크롤이 될 수 있도록 한다.
     * @return 높이를 조정한 경우 이번 그리기를 취소한다.(false 반환)
     */
    override fun onPreDraw(): Boolean {
        var result = true
        if (scrollView.height > ShoppingLiveViewerShortClipViewController.svMaxHeight) {
            scrollView.setHeight(ShoppingLiveViewerShortClipViewController.svMaxHeight)
            // Skips this frame so layout runs again with the capped height before anything is
            // drawn.
            result = false
        }
        return result
    }
}
