/*
 * A text view that works as a replay trigger. Its replay type is read from XML when it is created.
 * On click it raises the shared isReplayPending flag and notifies UI listeners, guarded the same
 * way as the replay button. Unlike that button, bind and unbind only store and clear the context.
 */
package com.naver.prismplayer.ui.component

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.naver.prismplayer.ui.PrismUiContext
import com.naver.prismplayer.ui.R2
import com.naver.prismplayer.ui.UiComponent
import com.naver.prismplayer.ui.listener.ReplayButtonType

class SimpleReplayTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), UiComponent {

    private var uiContext: PrismUiContext? = null

    private var replayType: ReplayButtonType = ReplayButtonType.REPLAY

    init {
        context.obtainStyledAttributes(attrs, R2.styleable.SimpleReplayTextView).run {
            // The integer from the layout is an ordinal into ReplayButtonType.values(); when the
            // attribute is absent, 0 gives the first constant.
            replayType = ReplayButtonType.values()[getInt(R2.styleable.SimpleReplayTextView_replayButtonType, 0)]
            recycle()
        }
        isClickable = true
    }

    override fun bind(uiContext: PrismUiContext) {
        this.uiContext = uiContext
    }

    override fun unbind(uiContext: PrismUiContext) {
        this.uiContext = null
    }

    override fun performClick(): Boolean {
        uiContext?.run {
            // A pending replay suppresses the dispatch, so double taps cannot queue a second
            // request.
            if (isReplayPending.value) {
                return@run
            }
            isReplayPending.set(true)
            // The listener receives true together with this view's configured type, not a type
            // computed at tap time.
            dispatchUiEvent { it.onReplayButtonChanged(true, this@SimpleReplayTextView.replayType) }
        }
        return super.performClick()
    }
}
