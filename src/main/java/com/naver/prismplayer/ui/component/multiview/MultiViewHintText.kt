package com.naver.prismplayer.ui.component.multiview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.R
import com.naver.prismplayer.ui.extensions.fade
import com.naver.prismplayer.ui.listener.UiEventListener

/** 힌트를 표시하는 시간(3초) */
private const val HINT_PERIOD = 3_000L

/**
 * MultiViewHintText
 *
 * 멀티뷰 힌트를 표기하기 위한 컴포넌트
 *
 * @param context The context the view is running in, through which it can
 * access the current theme, resources, etc.
 * @param attrs The attributes of the XML tag that is inflating the view.
 * @param defStyleAttr An attribute in the current theme that contains a
 * reference to a style resource that supplies default values for
 * the view. Can be 0 to not look for defaults.
 *
 * @see UiEventListener
 */
open class MultiViewHintText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiEventListener {

    override fun onLayoutTypeChanged(type: MultiViewLayout.Type) {
        val text = when (type) {
            MultiViewLayout.Type.GRID -> context.getString(R.string.multiview_grid_hint)
            MultiViewLayout.Type.LIST -> ""
        }

        this.text = text
        // Starting from zero alpha makes every change fade in from invisible and leaves the LIST
        // case hidden.
        alpha = 0F

        // LIST maps to empty text, so no fade runs.
        if (this.text.isNotEmpty()) {
            fade(this, 1F)

            // Fades the hint out HINT_PERIOD (3 seconds) after the fade-in starts.
            postDelayed(
                { fade(this, 0F) },
                HINT_PERIOD
            )
        }
    }
}
