/*
 * Does one-time cleanup when the anchor view detaches from its window. It unregisters itself from
 * the anchor, then removes the given pre-draw listener from the scroll view's tree observer.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.view

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView

class OnDetachFromWindowListener(
    private val anchorView: View,
    private val scrollView: ScrollView,
    private val preDrawListener: ViewTreeObserver.OnPreDrawListener
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) {
        // nothing to do
    }

    override fun onViewDetachedFromWindow(view: View) {
        anchorView.removeOnAttachStateChangeListener(this)
        scrollView.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
    }
}
