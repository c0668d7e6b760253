/*
 * Tests whether a point falls in a view's hit rectangle.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.extension

import android.graphics.Rect
import android.view.View

fun View.isPointInsideView(x: Int, y: Int): Boolean {
    return if (this.width == 0 && this.height == 0) {
        // 크기가 0인 뷰는 영역 안으로 처리
        true
    } else {
        val rect = Rect()
        // The rectangle is in parent coordinates; x and y must be too.
        this.getHitRect(rect)
        rect.contains(x, y)
    }
}
