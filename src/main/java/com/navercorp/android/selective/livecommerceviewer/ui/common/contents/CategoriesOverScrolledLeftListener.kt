/*
 * Turns raw touch events on a horizontally scrolling category list into a callback: on each
 * rightward move step while the list sits at its start and cannot scroll, onOverScrolledLeft
 * fires. lastRawX carries the previous pointer X between events, is set on ACTION_DOWN and cleared
 * on ACTION_UP.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.annotation.SuppressLint
import com.navercorp.android.selective.livecommerceviewer.tools.extension.canScrollHorizontally
import com.navercorp.android.selective.livecommerceviewer.tools.extension.isFalse

// 카테고리 목록이 맨 앞까지 스크롤된 상태에서 오른쪽으로 끌리면 onOverScrolledLeft 를 호출한다.
class CategoriesOverScrolledLeftListener internal constructor(
    private val onOverScrolledLeft: (() -> Unit)
) : View.OnTouchListener {
    /**
     * Zero means no reference point yet, so a real touch at exactly X 0 is treated as unset too.
     */
    var lastRawX = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(
        v: View?,
        event: MotionEvent?
    ): Boolean {
        event ?: return false

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastRawX = event.rawX
            }

            MotionEvent.ACTION_UP -> {
                lastRawX = 0f
            }

            MotionEvent.ACTION_MOVE -> {
                // With no reference point, this move only records one; e.g. DOWN at 120 then MOVE
                // at 150 gives deltaX 30, a rightward move.
                if (lastRawX == 0f) {
                    lastRawX = event.rawX
                    return false
                }
                val currentRawX = event.rawX
                val deltaX = currentRawX - lastRawX
                lastRawX = currentRawX
                val movingToRight = deltaX > 0f

                if (movingToRight) {
                    // The offset comes only from a RecyclerView; for any other view type the
                    // comparison is false, so the callback never fires.
                    val scrolledToStart = (v as? RecyclerView)?.computeHorizontalScrollOffset() == 0

                    if (scrolledToStart && v?.canScrollHorizontally().isFalse) {
                        onOverScrolledLeft()
                    }
                }

            }
        }
        // Always returns false, so the view still handles every event and keeps scrolling.
        return false
    }
}
