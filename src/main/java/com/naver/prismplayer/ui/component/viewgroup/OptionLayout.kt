/*
 * Caps the height of an options panel so it fits the screen: the caller's height spec is replaced
 * by an AT_MOST limit before the normal frame measure runs.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import com.naver.prismplayer.ui.utils.DisplayUtils

class OptionLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val point = DisplayUtils.getScreenSize(context)
        // Landscape allows up to 280dp but leaves 80dp of screen height free; other orientations
        // allow 440dp and leave 200dp. For example, a 320dp-tall landscape screen gives min(280,
        // 240) = 240dp.
        val newHeightSpec = when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                val optimumHeight = DisplayUtils.dpToPx(resources.displayMetrics, 280f)
                MeasureSpec.makeMeasureSpec(optimumHeight.coerceAtMost(point.y - DisplayUtils.dpToPx(resources.displayMetrics, 80f)), MeasureSpec.AT_MOST)
            }
            else -> {
                val optimumHeight = DisplayUtils.dpToPx(resources.displayMetrics, 440f)
                MeasureSpec.makeMeasureSpec(optimumHeight.coerceAtMost(point.y - DisplayUtils.dpToPx(resources.displayMetrics, 200f)), MeasureSpec.AT_MOST)
            }
        }
        // Width passes through unchanged, while the caller's height constraint is dropped in
        // favour of the computed cap.
        super.onMeasure(widthMeasureSpec, newHeightSpec)
    }
}
