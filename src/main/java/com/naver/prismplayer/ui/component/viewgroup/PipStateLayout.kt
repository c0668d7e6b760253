/*
 * Shows or hides this FrameLayout from the context's lockEnabled value. The optional attribute is
 * read once at construction, and bind then subscribes.
 */
package com.naver.prismplayer.ui.component.viewgroup

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.subscribe

class PipStateLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), UiComponent {

    /**
     * true면 상태 값이 true일 때, false면 false일 때 표시한다.
     * 속성이 지정되지 않으면(null) Visibility를 변경하지 않는다.
     */
    private var pipVisible: Boolean? = null

    init {
        context.obtainStyledAttributes(attrs, R2.styleable.PipStateLayout).apply {
            // Checking hasValue first keeps the field null when the attribute is absent, which
            // makes the subscription leave visibility untouched.
            if (hasValue(R2.styleable.PipStateLayout_pipVisible)) {
                getBoolean(
                    R2.styleable.PipStateLayout_pipVisible,
                    true
                ).also {
                    pipVisible = it
                }
            }
        }.recycle()
    }

    override fun bind(uiContext: PrismUiContext) {
        uiContext.lockEnabled.subscribe { enabled ->
            if (!uiContext.hasPlayer()) {
                return@subscribe
            }

            val rest = pipVisible ?: return@subscribe
            // With pipVisible false and enabled true, the inner condition is false, so the view
            // becomes GONE; enabled false makes it VISIBLE.
            visibility = if (if (rest) enabled else !enabled) VISIBLE else GONE
        }
    }

    override fun unbind(uiContext: PrismUiContext) {
    }
}
