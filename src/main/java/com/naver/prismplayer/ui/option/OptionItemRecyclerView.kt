/*
 * Caps the option list's height by orientation and leaves width measurement unchanged. The
 * incoming height spec is replaced with an AT_MOST bound, so the list wraps its items up to that
 * limit.
 */
package com.naver.prismplayer.ui.option

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.naver.prismplayer.ui.utils.dpToPx
import com.naver.prismplayer.ui.utils.getScreenSize

class OptionItemRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Landscape caps at 280dp with no screen-height check; heightSpec from the parent is
        // ignored in both branches.
        val height = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            MeasureSpec.makeMeasureSpec(
                    dpToPx(resources.displayMetrics, 280f), MeasureSpec.AT_MOST)
        } else {
            // 세로 모드에서는 화면 높이를 넘지 않도록 제한
            val maxHeight = dpToPx(resources.displayMetrics, 440f).coerceAtMost(
                    getScreenSize(context).y)
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, height)
    }
}
