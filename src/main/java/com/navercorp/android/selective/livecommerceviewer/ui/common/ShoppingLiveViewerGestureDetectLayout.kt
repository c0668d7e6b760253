/*
 * A CoordinatorLayout that lets a GestureDetectHelper see every touch event before normal
 * dispatch, without consuming it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.coordinatorlayout.widget.CoordinatorLayout

class ShoppingLiveViewerGestureDetectLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CoordinatorLayout(context, attrs, defStyleAttr) {
    private var gestureDetectHelper: GestureDetectHelper? = null

    /**
     * The helper's result is ignored, so children still receive every event through super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        gestureDetectHelper?.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Replaces any earlier helper; until this is called, touches pass through unobserved.
     */
    internal fun setGestureListener(listener: GestureDetectHelper.GestureDetectHelperListener) {
        gestureDetectHelper = GestureDetectHelper(context, listener)
    }
}
