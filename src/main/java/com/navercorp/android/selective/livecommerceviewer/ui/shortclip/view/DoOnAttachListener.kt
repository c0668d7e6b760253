/*
 * Waits until the anchor view is attached to a window, then puts the scroll view's max-height
 * pre-draw check in place. It also makes sure that check is removed again when the scroll view
 * detaches. Each attach builds a new ScrollViewMaxHeightDetector, and that same instance goes to
 * OnDetachFromWindowListener for later removal.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.view.View
import android.widget.ScrollView
import androidx.core.view.ViewCompat

class DoOnAttachListener(
    private val anchorView: View,
    private val scrollView: ScrollView
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        // Runs once, because the listener removes itself from the anchor before doing its work.
        anchorView.removeOnAttachStateChangeListener(this)

        val scrollViewMaxHeightDetector =
            ScrollViewMaxHeightDetector(scrollView)

        scrollView.viewTreeObserver.run {
            removeOnPreDrawListener(scrollViewMaxHeightDetector)
            addOnPreDrawListener(scrollViewMaxHeightDetector)
        }

        // 스크롤 뷰가 윈도우에서 분리되면 높이 감지 리스너를 제거한다
        if (!ViewCompat.isAttachedToWindow(scrollView)) {
            scrollView.viewTreeObserver.removeOnPreDrawListener(
                scrollViewMaxHeightDetector
            )
        } else {
            // The scroll view is passed as both anchor and target, so its own detach removes the
            // detector.
            scrollView.addOnAttachStateChangeListener(
                OnDetachFromWindowListener(scrollView, scrollView, scrollViewMaxHeightDetector)
            )
        }
    }

    override fun onViewDetachedFromWindow(view: View) {
        // nothing to do
    }
}
